package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class PlayEventCallback implements TransferListener{
	final PlayModeActivity activity;

	PlayEventCallback(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTransferProgress(final int processedSize) {
		// After a cancel, progress updates are dropped, but completion below is still sent.
		if (activity.isCancelled == false) {
			final Message msg = activity.uiHandler.obtainMessage(15);
			activity.uiHandler.sendMessage(msg);
			PlayModeActivity.updateView(activity);
		}
	}

	@Override
	public void onTransferComplete() {
		final Message msg = activity.uiHandler.obtainMessage(14);
		activity.uiHandler.sendMessage(msg);
		PlayModeActivity.updateView(activity);
	}

	@Override
	public void onTransferItem(final ContentItem item) {
		// Cleared before adding, so pendingItems only ever holds the most recent item.
		activity.pendingItems.clear();
		activity.pendingItems.add(item);
	}
}
