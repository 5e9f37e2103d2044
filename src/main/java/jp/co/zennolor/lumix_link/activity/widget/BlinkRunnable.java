/*
 * Posted by BlinkTask so that updateView runs on the indicator's Handler thread.
 */
package jp.co.zennolor.lumix_link.activity.widget;

final class BlinkRunnable implements Runnable {

	final BlinkTask task;
	
	BlinkRunnable(BlinkTask blinkTask) {
		task = blinkTask;
	}

	@Override
	public final void run() {
		task.owner.updateView();
	}

}
