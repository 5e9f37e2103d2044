/*
 * Reports the end of a transfer to the activity. Both finishing and failing clear
 * deleteInProgress, then post message 5 or message 6 respectively to its handler. The failure code
 * is not passed on, and loaded items are ignored.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class ContentsTransferCallback
  implements TransferListener {
  ContentsTransferCallback(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
  final ContentsControlActivity activity;

	@Override
	public final void onFinished() {
		activity.deleteInProgress = false;
		Message message = activity.handler.obtainMessage(5);
		activity.handler.sendMessage(message);
	}
	@Override
	public final void onFailed(int code) {
		activity.deleteInProgress = false;
		Message message = activity.handler.obtainMessage(6);
		activity.handler.sendMessage(message);
	}
	@Override
	public final void onItemLoaded(ContentItem item) {
	}
}
