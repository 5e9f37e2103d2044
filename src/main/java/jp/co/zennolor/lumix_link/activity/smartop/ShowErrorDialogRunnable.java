package jp.co.zennolor.lumix_link.activity.smartop;

final class ShowErrorDialogRunnable implements Runnable {
	final PlayModeActivity activity;

	ShowErrorDialogRunnable(final PlayModeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows dialog 18, the same id ShowNoticeDialogRunnable shows.
	 */
	@Override
	public void run() {
		activity.showDialog(18);
	}
}
