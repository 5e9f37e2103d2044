package jp.co.zennolor.lumix_link.activity.smartop;

final class WifiDirectErrorRunnable implements Runnable {
	final PlayModeActivity activity;

	WifiDirectErrorRunnable(final PlayModeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Wraps dispatchPendingUploads so it can be posted or run elsewhere.
	 */
	@Override
	public void run() {
		activity.dispatchPendingUploads();
	}
}
