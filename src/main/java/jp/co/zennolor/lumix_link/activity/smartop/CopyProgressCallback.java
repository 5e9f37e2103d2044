/*
 * Transfer listener for a copy: it keeps only the latest loaded item in pendingItems, posts
 * message 15 on failure or message 14 on finish, and clears isCopying along with each message it
 * sends.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class CopyProgressCallback implements TransferListener{
	final PlayModeActivity activity;

	CopyProgressCallback(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailed(final int processedSize) {
		// After a cancel, the failure is not reported, but completion below is still sent.
		if (activity.isCancelled == false) {
			final Message msg = activity.uiHandler.obtainMessage(15);
			activity.uiHandler.sendMessage(msg);
			activity.isCopying = false;
		}
	}

	@Override
	public void onFinished() {
		final Message msg = activity.uiHandler.obtainMessage(14);
		activity.uiHandler.sendMessage(msg);
		activity.isCopying = false;
	}

	@Override
	public void onItemLoaded(final ContentItem item) {
		// Clearing first keeps at most one item queued, and that item is the one
		// CloudMaxNumYesListener later reads at index 0.
		activity.pendingItems.clear();
		activity.pendingItems.add(item);
	}
}
