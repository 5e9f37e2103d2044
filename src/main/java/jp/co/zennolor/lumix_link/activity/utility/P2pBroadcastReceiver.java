/*
 * Turns the system's Wi-Fi P2P broadcasts into state on the shared P2pWifiHelper and chooses
 * between Wi-Fi and P2P mode. State-changed and this-device broadcasts are handled at all times,
 * while peer and connection broadcasts are acted on only after setMode(1) has set p2pMode. Peer
 * lists and connection details are requested from the manager and come back asynchronously through
 * PeerListCallback and ConnectionInfoCallback. Readiness is marked here once the needed state is
 * present, which lifts the helper's checkReady guard.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

final class P2pBroadcastReceiver extends BroadcastReceiver {
	final P2pWifiHelper p2pWifiHelper;

	P2pBroadcastReceiver(P2pWifiHelper p2pWifiHelper) {
		this.p2pWifiHelper = p2pWifiHelper;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// The extra defaults to -1 when absent, which matches neither the disabled nor the enabled
		// state that the code below checks.
		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			// This indicator is sent whenever
			// Wi-Fi p2p is enabled or disabled.
			// It carries information about whether or not Wi-Fi p2p is enabled
			this.p2pWifiHelper
					.p2pState = intent.getIntExtra(
					WifiP2pManager.EXTRA_WIFI_STATE, -1);
			switch (this.p2pWifiHelper.p2pState) {
			// P2P being switched off forces Wi-Fi mode at once, and that mode switch also reports
			// the Wi-Fi connection state to the listener.
			case WifiP2pManager.WIFI_P2P_STATE_DISABLED:
				this.p2pWifiHelper.setMode(0);
				break;
			default:
				break;
			}
			DebugLog.debug(
					"WifiHelper_v14",
					"P2P state changed (1=disable, 2=enable) -> "
							+ this.p2pWifiHelper.p2pState);

			// Ready here only once this device's details are already known; the device-changed
			// branch below marks ready separately, once a mode has been chosen.
			if (!this.p2pWifiHelper.ready
					&& this.p2pWifiHelper.thisDevice != null) {
				this.p2pWifiHelper.markReady();
			}
		} else if (this.p2pWifiHelper.p2pMode
				&& WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
			// The peer list has changed; request the new list.
			if (this.p2pWifiHelper.p2pManager != null) {
				// A new PeerListCallback stores the list and notifies the listener only if
				// startScan asked for peers.
				this.p2pWifiHelper.p2pManager
						.requestPeers(this.p2pWifiHelper.channel,
								new PeerListCallback(this));
				DebugLog.debug("WifiHelper_v14",
						"P2P peers changed");
			}
		} else if (this.p2pWifiHelper.p2pMode
				&& WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION
						.equals(action)) {
			// Respond to new connection or disconnections
			if (this.p2pWifiHelper.p2pManager != null) {
				final NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
				// Only the connected case reports a type change and requests connection details; a
				// disconnect is just logged.
				if (networkInfo.isConnected()) {

					DebugLog.debug("WifiHelper_v14",
							"Connected");

					if (this.p2pWifiHelper.listener != null) {
						this.p2pWifiHelper.listener
								.onTypeChanged(NetworkType.WIFI_P2P);
					}

					// We are connected with the other device, request
					// connection info
					this.p2pWifiHelper.p2pManager.requestConnectionInfo(
							this.p2pWifiHelper.channel,
							new ConnectionInfoCallback(this));
				} else {
					DebugLog.debug("WifiHelper_v14",
							"Disconnected");
				}
			}

		} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION
				.equals(action)) {
			// Respond to this device's wifi state changing
			this.p2pWifiHelper.thisDevice = intent
					.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);

			DebugLog.debug(
					"WifiHelper_v14",
					"This device's state changed (0=connected, 1=invited, 2=failed, 3=available, 4=unavailable) -> "
							+ this.p2pWifiHelper.thisDevice.status);

			if (this.p2pWifiHelper.wifiHelper != null
					&& this.p2pWifiHelper.listener != null) {
				// The branches are tested in order and the first match sets the mode, Wi-Fi (0) or
				// P2P (1), from the Wi-Fi helper's connecting and scanning flags, the P2P state
				// and this device's status. For example, with Wi-Fi not connecting, P2P enabled
				// and the device CONNECTED, this test and the next three fail, and the branch that
				// selects P2P matches.
				if (!this.p2pWifiHelper.wifiHelper.isConnecting()
						&& this.p2pWifiHelper.p2pState == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
					// W:無効　D：無効　⇒　Wで接続開始
					DebugLog.info("WifiHelper_v14",
							"W:無効　D：無効　⇒　Wで接続開始");
					this.p2pWifiHelper
							.setMode(0);
				} else if (this.p2pWifiHelper.wifiHelper.isConnecting()
						&& !this.p2pWifiHelper.wifiHelper.isScanning()
						&& this.p2pWifiHelper.p2pState == WifiP2pManager.WIFI_P2P_STATE_ENABLED
						&& this.p2pWifiHelper.thisDevice.status == WifiP2pDevice.AVAILABLE) {
					// W：有効　D：有効　⇒　Wで接続開始
					DebugLog.info("WifiHelper_v14",
							"W：有効　D：有効　⇒　Wで接続開始");
					this.p2pWifiHelper
							.setMode(0);
				} else if (this.p2pWifiHelper.wifiHelper.isConnecting()
						&& this.p2pWifiHelper.thisDevice.status == WifiP2pDevice.CONNECTED) {
					// W：有効　D：接続　⇒　Dで接続開始
					DebugLog.info("WifiHelper_v14",
							"W：有効　D：接続　⇒　Dで接続開始");
					// Here the device already being in a P2P group wins over Wi-Fi connecting,
					// unlike the AVAILABLE case above, which keeps Wi-Fi.
					this.p2pWifiHelper
							.setMode(1);
				} else if (this.p2pWifiHelper.wifiHelper.isScanning()
						&& this.p2pWifiHelper.p2pState == WifiP2pManager.WIFI_P2P_STATE_ENABLED
						&& this.p2pWifiHelper.thisDevice.status == WifiP2pDevice.AVAILABLE) {
					// W：接続　D：有効　⇒　Wで接続開始
					DebugLog.info("WifiHelper_v14",
							"W：接続　D：有効　⇒　Wで接続開始");
					this.p2pWifiHelper
							.setMode(0);
				} else if (!this.p2pWifiHelper.wifiHelper.isConnecting()
						&& (this.p2pWifiHelper.thisDevice.status == WifiP2pDevice.AVAILABLE || this.p2pWifiHelper.thisDevice.status == WifiP2pDevice.CONNECTED)) {
					// W：無効　D：有効or接続　⇒　Dで接続開始　
					DebugLog.info("WifiHelper_v14",
							"W：無効　D：有効or接続　⇒　Dで接続開始　");
					this.p2pWifiHelper
							.setMode(1);
				} else if ((this.p2pWifiHelper.wifiHelper.isConnecting() || this.p2pWifiHelper.wifiHelper.isScanning())
						&& this.p2pWifiHelper.p2pState == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
					// W：有効or接続　D：無効　⇒　Wで接続開始
					DebugLog.info("WifiHelper_v14",
							"W：有効or接続　D：無効　⇒　Wで接続開始");
					// Reached only when Wi-Fi is connecting or scanning and P2P is disabled; if no
					// branch matches, the mode stays as it was.
					this.p2pWifiHelper
							.setMode(0);
				}
				// The mode can still be unset when no branch matched, so readiness then waits for
				// a later broadcast or for the fallback timer.
				if (!this.p2pWifiHelper.ready
						&& this.p2pWifiHelper.activeMode != null) {
					this.p2pWifiHelper.markReady();
				}
			}
		}
	}
}
