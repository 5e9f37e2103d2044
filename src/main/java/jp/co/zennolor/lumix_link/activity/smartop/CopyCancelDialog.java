/*
 * Modal wait dialog shown while a copy is being cancelled: a message sits above a spinner in a
 * padded, centred vertical layout. Once started, the dialog takes the camera service's status
 * callbacks. Statuses 42 and 43 end the wait: each reports to the listener when one is set and
 * then closes the dialog. Any other status leaves it open.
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
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

public final class CopyCancelDialog extends ModalDialog implements
		StatusCallback {

	private CameraControl cameraService;
	private CancelDialogListener2 listener;

	public CopyCancelDialog(Context context, CameraControl service) {
		super(context);
		cameraService = service;
	}

	@Override
	public void onStatus(int arg0, Object contents, int arg2, int arg3) {

		DebugLog.info("Wait", "param 1 =>" + arg2);
		// progress updates are ignored while cancelling
		if (arg0 == 268435496
				|| arg0 == 268435500) {
			return;
		}

		// Status 42 counts as a confirmed cancel, and the dialog closes even when no listener is
		// set.
		if (arg0 == 42) {
			if (listener != null) {
				listener.onCancelConfirmed();
			}
			dismiss();
		} else if (arg0 == 43) {

			// Status 43 with this arg3 value is still reported as confirmed. With no listener it
			// falls to the else branch, which also just dismisses, so the visible result is the
			// same. Any other arg3 is reported as a failure.
			if (arg3 == -2147155816 && listener != null) {
				listener.onCancelConfirmed();
				dismiss();
			} else {
				if (listener != null) {
					listener.onCancelFailed();

				}
				dismiss();
			}

		}
	}

	public void setListener(CancelDialogListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this comes first;
		// it removes the title bar.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout container = new LinearLayout(this.getContext());
		ProgressBar p1 = new ProgressBar(this.getContext());

		TextView text = new TextView(this.getContext());

		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(30, 30, 30, 30);
		container.setGravity(Gravity.CENTER);

		text.setText(R.string.play_msg_canceling_copy);
		text.setTextSize(20);

		container.addView(text,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		container.addView(p1,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(container);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Status arrives only after the dialog starts; onStop then only clears this field.
		if (cameraService != null) {
			cameraService.setListener(this);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (cameraService != null)
			cameraService = null;
	}

}
