/*
 * Runs the Wi-Fi helper's connectWithRetry each time its Timer fires, on the Timer's background
 * thread.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import java.util.TimerTask;

final class WifiScanTimerTask extends TimerTask {
	final WifiHelper wifiHelper;
	WifiScanTimerTask(WifiHelper wifiHelper) {
		this.wifiHelper = wifiHelper;
	}

	@Override
	public final void run() {
		wifiHelper.connectWithRetry();
	}

}
