package jp.co.zennolor.lumix_link.activity.smartop;

final class ShowNoticeDialogRunnable implements Runnable {
	final PlayModeActivity activity;

	ShowNoticeDialogRunnable(final PlayModeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows dialog 18, the same as ShowErrorDialogRunnable.
	 */
	@Override
	public void run() {
		activity.showDialog(18);
	}
}
