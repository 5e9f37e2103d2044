/*
 * Shows a title-less modal with a canceling-delete message above a spinner, and also serves as a
 * StatusCallback. A status event whose what value is 32 is forwarded to the DeleteCancelListener
 * given to setListener; other events and the remaining callback arguments are ignored. The camera
 * service passed to the constructor is kept in a private field.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.ModalDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;

final class DeleteProgressDialog extends ModalDialog
        implements StatusCallback {

    /**
     * Keep the camera service.
     */
    private CameraControl cameraService;

    /**
     * Cancel Listener.
     */
    private DeleteCancelListener listener;

    /**
     * Constructor.
     * @param context  the context
     * @param service  the service
     */
    public DeleteProgressDialog(final Context context,
            final CameraControl service) {
        super(context);
        this.cameraService = service;
    }

    @Override
    public void onStatus(final int what, final Object arg1,
            final int minimum, final int maximum) {
        // 32: 操作のキャンセル通知
        if (what == 32) {
            // Without a registered listener the cancel notice is dropped; setListener can replace
            // or clear it at any time.
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Setter for cancel listener.
     * @param list  the listener
     */
    public void setListener(final DeleteCancelListener list) {
        listener = list;
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(final Bundle inState) {
        super.onCreate(inState);
        // Must precede setContentView, since window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(getContext());
        // A ProgressBar built from only a context uses the default indeterminate spinner style.
        ProgressBar bar = new ProgressBar(getContext());
        TextView text = new TextView(getContext());

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        layout.setGravity(Gravity.CENTER);

        text.setText(R.string.play_msg_canceling_delete);
        text.setTextSize(20);
        // The text is added first, so the vertical layout shows the message above the spinner;
        // both wrap their content and are centred by the layout's gravity.
        layout.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(bar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
