/*
 * Passes events from the internal WifiHelper to the outer listener of P2pWifiHelper, but only
 * while Wi-Fi is the active mode and a listener is set; events during P2P mode or after stopScan
 * are dropped. onScanFinished is not passed on, because the outer listener gets onScanFinished
 * from markReady as its ready signal.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import java.util.List;

final class WifiEventForwarder implements NetworkStateListener {
	final P2pWifiHelper p2pWifiHelper;
	WifiEventForwarder(P2pWifiHelper p2pWifiHelper) {
		this.p2pWifiHelper = p2pWifiHelper;
	}

	@Override
	public final void onNetworksFound(final List networks) {
		DebugLog.debug("WifiHelper_v14",
				"WifiHelper : onConnectionFound");

		// The instanceof test fails while activeMode is still null, so events that arrive before
		// FallbackTimer or setMode(0) assigns Wi-Fi are dropped.
		if (this.p2pWifiHelper.activeMode instanceof WifiHelper
				&& this.p2pWifiHelper.listener != null) {
			this.p2pWifiHelper.listener.onNetworksFound(networks);
		}
	}

	@Override
	public final void onTypeChanged(final NetworkType type) {
		DebugLog.debug("WifiHelper_v14",
				"WifiHelper : onWifiConnected");

		if (this.p2pWifiHelper.activeMode instanceof WifiHelper
				&& this.p2pWifiHelper.listener != null) {
			this.p2pWifiHelper.listener.onTypeChanged(type);
		}
	}

	@Override
	public void onConnected(NetworkType type, int state) {
		DebugLog.debug("WifiHelper_v14",
				"WifiHelper : onWifiChangedState");

		if (this.p2pWifiHelper.activeMode instanceof WifiHelper
				&& this.p2pWifiHelper.listener != null) {
			this.p2pWifiHelper.listener.onConnected(type, state);
		}
	}

	@Override
	public void onDisconnected(NetworkType type, int errorCode) {
		DebugLog.debug("WifiHelper_v14",
				"WifiHelper : onWifiConnectFailed");

		// Failure codes from Wi-Fi pass through unchanged.
		if (this.p2pWifiHelper.activeMode instanceof WifiHelper
				&& this.p2pWifiHelper.listener != null) {
			this.p2pWifiHelper.listener.onDisconnected(type, errorCode);
		}

	}

	@Override
	public final void onScanStarted() {
		DebugLog.debug("WifiHelper_v14",
				"WifiHelper : on3GConnected");

		if (this.p2pWifiHelper.activeMode instanceof WifiHelper
				&& this.p2pWifiHelper.listener != null) {
			this.p2pWifiHelper.listener.onScanStarted();
		}
	}

	@Override
	public void onScanFinished() {
		// void
	}
}
