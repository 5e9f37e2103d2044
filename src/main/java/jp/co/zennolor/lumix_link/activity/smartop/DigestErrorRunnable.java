/*
 * Shows dialog 27, hands pending uploads on through dispatchPendingUploads, then posts message 11
 * to uiHandler with the picmate item count in arg1.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.LumixException;

final class DigestErrorRunnable implements Runnable {
	final PlayModeActivity activity;

	DigestErrorRunnable(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showDialog(27);

		activity.dispatchPendingUploads();

		// If fetching the list throws, count stays 0, so message 11 is still sent, with arg1 0.
		int count = 0;
		try {
			count = activity.picmateClient.getItemList().size();
		} catch (final LumixException e) {
			e.printStackTrace();
		}
		// The message comes from the handler's pool; what and arg1 are filled in before it is
		// queued.
		final Message msg = activity.uiHandler.obtainMessage();
		msg.what = 11;
		msg.arg1 = count;
		activity.uiHandler.sendMessage(msg);
	}
}
