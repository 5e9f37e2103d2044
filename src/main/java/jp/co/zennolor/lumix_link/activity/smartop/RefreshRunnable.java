package jp.co.zennolor.lumix_link.activity.smartop;

final class RefreshRunnable implements Runnable {
	final PlayModeActivity activity;

	RefreshRunnable(final PlayModeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Wraps flushUploads so it can be posted or run elsewhere.
	 */
	@Override
	public void run() {
		activity.flushUploads();
	}
}
