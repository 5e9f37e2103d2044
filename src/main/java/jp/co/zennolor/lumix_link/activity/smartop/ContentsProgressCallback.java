/*
 * Reacts to the outcome of a cancel request. On confirmation it dismisses dialog 6 and sets the
 * camera session index to 4; on failure it posts message 8 to the activity's handler.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

final class ContentsProgressCallback
  implements CancelDialogListener2 {
  ContentsProgressCallback(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
  final ContentsControlActivity activity;
	@Override
	public final void onCancelConfirmed() {
		activity.dismissDialog(6);
		activity.cameraSession.setIndex(4);
	}
	@Override
	public final void onCancelFailed() {
		Message message = activity.handler.obtainMessage(8);
		activity.handler.sendMessage(message);
	}
}
