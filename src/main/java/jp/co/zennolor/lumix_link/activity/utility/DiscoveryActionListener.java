/*
 * Only logs whether starting peer discovery succeeded; the peers found arrive separately, through
 * the peers-changed broadcast that P2pBroadcastReceiver handles.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.net.wifi.p2p.WifiP2pManager;

final class DiscoveryActionListener implements WifiP2pManager.ActionListener {
	final P2pWifiHelper p2pWifiHelper;

	DiscoveryActionListener(P2pWifiHelper p2pWifiHelper) {
		this.p2pWifiHelper = p2pWifiHelper;
	}

	@Override
	public final void onSuccess() {
		DebugLog.debug("WifiHelper_v14",
				"Discovery initiated");
	}

	@Override
	public final void onFailure(final int reason) {
		// The reason is the framework's error code, printed as it is.
		DebugLog.debug(
				"WifiHelper_v14",
				"Discovery Failed (0=internal_error, 1=p2p_unsupported, 2=busy) -> "
						+ reason);
	}
}
