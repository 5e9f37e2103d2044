/*
 * Runnable that shows the play-mode activity's dialog 5 on the thread that executes it.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class ReconnectPromptRunnable implements Runnable {

	final PlayModeActivity activity;

	ReconnectPromptRunnable(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void run() {
		activity.showDialog(5);
	}
}
