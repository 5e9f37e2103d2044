/*
 * Stores the group details that the framework returns after P2pBroadcastReceiver sees a connection
 * in the helper's connectionInfo field, and logs them.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

final class ConnectionInfoCallback implements
		WifiP2pManager.ConnectionInfoListener {
	final P2pBroadcastReceiver p2pBroadcastReceiver;

	ConnectionInfoCallback(P2pBroadcastReceiver p2pBroadcastReceiver) {
		this.p2pBroadcastReceiver = p2pBroadcastReceiver;
	}

	@Override
	public final void onConnectionInfoAvailable(
			final WifiP2pInfo info) {
		this.p2pBroadcastReceiver.p2pWifiHelper.connectionInfo = info;
		DebugLog.debug("WifiHelper_v14",
				"Connected WifiP2pInfo : " + info.toString());
	}
}
