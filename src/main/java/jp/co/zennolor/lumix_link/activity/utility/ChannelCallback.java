/*
 * Re-creates the Wi-Fi P2P channel once after the framework reports it lost, using the shared
 * channelFailed flag of P2pWifiHelper to allow a single retry; any later loss is only logged.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.net.wifi.p2p.WifiP2pManager;

final class ChannelCallback implements WifiP2pManager.ChannelListener {
	final P2pWifiHelper p2pWifiHelper;

	ChannelCallback(P2pWifiHelper p2pWifiHelper) {
		this.p2pWifiHelper = p2pWifiHelper;
	}

	@Override
	public final void onChannelDisconnected() {
		// we will try once more
		if (this.p2pWifiHelper.p2pManager != null
				&& !this.p2pWifiHelper.channelFailed) {
			DebugLog.debug("WifiHelper_v14",
					"Channel lost. Trying again");
			// Set before initialize so that a second disconnect lands in the else branch instead
			// of retrying again.
			this.p2pWifiHelper.channelFailed = true;
			this.p2pWifiHelper.p2pManager.initialize(this.p2pWifiHelper.context,
					this.p2pWifiHelper.context.getMainLooper(), this);
		} else {
			DebugLog.error("WifiHelper_v14",
					"Channel lost permanently.");
		}

	}
}
