package jp.co.zennolor.lumix_link.activity.utility;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.ArrayList;

final class PeerListCallback implements WifiP2pManager.PeerListListener {
	final P2pBroadcastReceiver p2pBroadcastReceiver;

	PeerListCallback(P2pBroadcastReceiver p2pBroadcastReceiver) {
		this.p2pBroadcastReceiver = p2pBroadcastReceiver;
	}

	@Override
	public final void onPeersAvailable(
			final WifiP2pDeviceList peers) {
		// The list is always replaced with a copy so getNetworks sees it, but the listener is told
		// only after startScan has asked for peers.
		this.p2pBroadcastReceiver.p2pWifiHelper
				.peerList = new ArrayList<WifiP2pDevice>(peers.getDeviceList());
		if (this.p2pBroadcastReceiver.p2pWifiHelper.listener != null
				&& this.p2pBroadcastReceiver.p2pWifiHelper.peersRequested) {
			this.p2pBroadcastReceiver.p2pWifiHelper.listener
					.onNetworksFound(P2pWifiHelper.toConnectionInfos(
							this.p2pBroadcastReceiver.p2pWifiHelper.peerList));
		}
	}
}
