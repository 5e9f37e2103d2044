/*
 * Runs on the Timer thread each second, flipping blinkOn and posting a BlinkRunnable so that
 * updateView runs on the Handler's thread.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import java.util.TimerTask;

final class BlinkTask extends TimerTask {

	final BatteryIndicator owner;
	
	BlinkTask(BatteryIndicator batteryIndicator) {
		owner = batteryIndicator;
	}

	@Override
	public final void run() {
		if (owner.blinkOn == 1) {
			owner.blinkOn = 0;
		} else {
			owner.blinkOn = 1;
		}
		owner.handler.post(new BlinkRunnable(this));
	}

}
