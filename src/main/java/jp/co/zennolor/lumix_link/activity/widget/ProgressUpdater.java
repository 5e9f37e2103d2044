package jp.co.zennolor.lumix_link.activity.widget;

/**
 * A runnable that forwards a pending progress refresh to the progress bar.
 */
final class ProgressUpdater implements Runnable {

	private int value;
	private int limit;
	private boolean animate;

	final CustomProgressBar bar;

	ProgressUpdater(CustomProgressBar bar, int v, int l, boolean a) {
		this.bar = bar;
		this.value = v;
		this.limit = l;
		this.animate = a;
	}

	public final void update(int v, int l, boolean a) {
		value = v;
		limit = l;
		animate = a;
	}

	/**
	 * Hands itself back to the bar after running, so it can be refilled through update and posted
	 * again.
	 */
	@Override
	public final void run() {
		bar.refreshProgress(value, limit, animate);

		bar.progressUpdater = this;
	}
}
