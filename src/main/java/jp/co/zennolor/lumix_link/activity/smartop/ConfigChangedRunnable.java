/*
 * Runnable that rebuilds the play-mode activity's view on whatever thread executes it.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class ConfigChangedRunnable implements Runnable {
	final PlayModeActivity activity;

	ConfigChangedRunnable(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.rebuildView();
	}
}
