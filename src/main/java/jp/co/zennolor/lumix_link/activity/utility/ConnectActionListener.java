/*
 * Receives the result of a P2P connect request made by P2pMode and clears the shared connecting
 * flag on either outcome, so that another request can be issued.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.net.wifi.p2p.WifiP2pManager;

final class ConnectActionListener implements WifiP2pManager.ActionListener {

	final P2pMode mode;

	ConnectActionListener(P2pMode mode) {
		this.mode = mode;
	}

	@Override
	public final void onSuccess() {
		this.mode.p2pWifiHelper.connecting = false;
	}

	@Override
	public final void onFailure(final int errorCode) {
		this.mode.p2pWifiHelper.connecting = false;
		// On failure the target is dropped so that release does not persist it, and the listener
		// gets a WIFI_P2P disconnect with a fixed error code.
		this.mode.p2pWifiHelper.targetAddress = null;
		if (this.mode.p2pWifiHelper.listener != null) {
			this.mode.p2pWifiHelper.listener
					.onDisconnected(NetworkType.WIFI_P2P,
							-2147418110);
		}
	}
}
