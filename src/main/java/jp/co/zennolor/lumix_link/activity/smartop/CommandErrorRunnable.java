/*
 * Wraps one showDialog call on the play activity, so the error dialog can be posted to a handler
 * as a Runnable.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class CommandErrorRunnable implements Runnable {
	final PlayModeActivity activity;

	CommandErrorRunnable(final PlayModeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows dialog 18, the same as ConnectErrorRunnable.
	 */
	@Override
	public void run() {
		activity.showDialog(18);
	}
}
