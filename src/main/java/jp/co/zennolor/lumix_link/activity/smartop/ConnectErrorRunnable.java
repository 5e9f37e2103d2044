package jp.co.zennolor.lumix_link.activity.smartop;

final class ConnectErrorRunnable implements Runnable {
	final PlayModeActivity activity;

	ConnectErrorRunnable(final PlayModeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows dialog 18, the same id CommandErrorRunnable shows.
	 */
	@Override
	public void run() {
		activity.showDialog(18);
	}
}
