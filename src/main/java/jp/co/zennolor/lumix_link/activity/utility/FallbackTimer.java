/*
 * One-shot countdown started by the P2pWifiHelper constructor; if the P2P broadcasts have not made
 * the helper ready when it ends, it switches to Wi-Fi mode and marks the helper ready.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.os.CountDownTimer;

final class FallbackTimer extends CountDownTimer {
	final P2pWifiHelper p2pWifiHelper;

	FallbackTimer(P2pWifiHelper p2pWifiHelper) {
		// Duration and interval are both 1000 ms, so onTick adds nothing and only onFinish, after
		// one second, matters.
		super(1000, 1000);
		this.p2pWifiHelper = p2pWifiHelper;
	}

	@Override
	public final void onFinish() {
		if (!this.p2pWifiHelper.ready) {
			this.p2pWifiHelper.activeMode = this.p2pWifiHelper.wifiHelper;

			this.p2pWifiHelper.markReady();
		}
	}

	@Override
	public final void onTick(final long millisUntilFinished) {
		// void
	}
}
