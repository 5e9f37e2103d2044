/*
 * Transfer listener for uploads: on finish it clears isUploading and posts message 18. On failure
 * it also dismisses dialog 13 and maps the error code to message 19, 17 or 20. For message 20,
 * errorMessage is set to a string chosen by the code before the message is sent.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class UploadProgressCallback implements TransferListener {

	final PlayModeActivity activity;

	UploadProgressCallback(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onItemLoaded(ContentItem contentitem) {
	}

	@Override
	public final void onFinished() {
		activity.isUploading = false;
		Message handlerMessage = activity.uiHandler.obtainMessage(18);
		activity.uiHandler.sendMessage(handlerMessage);
	}

	@Override
	public final void onFailed(int errorCode) {
		activity.isUploading = false;
		// dismissDialog throws if dialog 13 was never shown through showDialog;
		// CloudMaxNumYesListener shows it before saving.
		activity.dismissDialog(13);

		// This code sends message 19 and leaves errorMessage unchanged.
		if (errorCode == -2147024892) {
			Message handlerMessage = activity.uiHandler.obtainMessage(19);
			activity.uiHandler.sendMessage(handlerMessage);

		} else if (errorCode == -2147024891) {
			Message handlerMessage = activity.uiHandler.obtainMessage(20);
			activity.errorMessage =
					activity.getText(R.string.ply_msg_cannot_upload_no_other).toString();
			activity.uiHandler.sendMessage(handlerMessage);
		} else if (errorCode == -2147024889) {

			Message handlerMessage = activity.uiHandler.obtainMessage(20);
			activity.errorMessage =
					activity.getText(R.string.ply_msg_cannot_upload_file_size_over).toString();
			activity.uiHandler.sendMessage(handlerMessage);
		} else if (errorCode == -2147024637) {

			Message handlerMessage = activity.uiHandler.obtainMessage(20);
			activity.errorMessage = activity.getText(R.string.msg_error_login).toString();
			activity.uiHandler.sendMessage(handlerMessage);

		} else if (errorCode == -2147024636) {

			// Message 17 is also sent without setting errorMessage.
			Message handlerMessage = activity.uiHandler.obtainMessage(17);

			activity.uiHandler.sendMessage(handlerMessage);
		} else {

			// Any code not listed above falls back to the generic send-error text.
			Message handlerMessage = activity.uiHandler.obtainMessage(20);
			activity.errorMessage = activity.getText(R.string.play_msg_send_err).toString();
			activity.uiHandler.sendMessage(handlerMessage);
		}
	}
}
