/*
 * Shows a title-less modal with a delete-complete message and one OK button, all built in code.
 * The button is wired to DeleteCompleteOkListener, which reads this dialog's package-visible
 * cameraService and okListener fields; either may be null and is checked there. resultCode is
 * static, shared by every instance, and is the value passed as the which argument to okListener.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.ModalDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;

final class DeleteCompleteDialog extends ModalDialog {
    /**
     * The Result Code.
     */
    public static int resultCode = DialogInterface.BUTTON_POSITIVE;

    /**
     * Keep the camera service.
     */
    CameraControl cameraService;

    /**
     * ok listener.
     */
    DialogInterface.OnClickListener okListener;

    /**
     * Constructor.
     * @param context  the context
     * @param service  the camera service
     */
    private DeleteCompleteDialog(final Context context,
            final CameraControl service) {
        super(context);
        this.cameraService = service;
    }

    /**
     * Constructor.
     * @param context  the context
     * @param service  the service
     * @param list     the OK listener
     */
    public DeleteCompleteDialog(final Context context,
            final CameraControl service,
            final DialogInterface.OnClickListener list) {
        // Only this constructor is public, so outside callers always supply a listener argument,
        // which may be null.
        this(context, service);
        this.okListener = list;
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(final Bundle inState) {
        super.onCreate(inState);
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(getContext());
        TextView text = new TextView(getContext());
        Button button = new Button(getContext());

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        layout.setGravity(Gravity.CENTER);

        text.setText(R.string.play_msg_complete_delete);
        text.setPadding(0, 0, 0, 30);
        text.setTextSize(20);

        button.setText(R.string.cmn_btn_ok);
        button.setTextSize(15);
        // The listener receives this dialog so it can dismiss it and reach its service and
        // callback.
        button.setOnClickListener(new DeleteCompleteOkListener(this));

        layout.addView(text);
        layout.addView(button);
        setContentView(layout);
    }
}
