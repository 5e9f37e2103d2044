/*
 * Implements the helper interface for the Wi-Fi P2P side by acting directly on the shared fields
 * of P2pWifiHelper, which installs it through setMode(1). Connections are made with push-button
 * setup to a device address kept in targetAddress; release writes that address to the default
 * shared preferences, and getState reads it back to reconnect. startScan begins peer discovery,
 * and the results come back into the helper's peerList for getNetworks.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import android.net.wifi.p2p.WifiP2pDevice;

final class P2pMode implements NetworkHelper {
	final P2pWifiHelper p2pWifiHelper;

	P2pMode(P2pWifiHelper p2pWifiHelper) {
		this.p2pWifiHelper = p2pWifiHelper;
	}

	private void connectTo(final String address) {
		// One request at a time: connecting stays true until ConnectActionListener reports success
		// or failure, and calls outside P2P mode are ignored.
		if (this.p2pWifiHelper.p2pMode && !this.p2pWifiHelper.connecting) {
			this.p2pWifiHelper.connecting = true;
			this.p2pWifiHelper.targetAddress = address;
			final WifiP2pConfig config = new WifiP2pConfig();
			config.deviceAddress = this.p2pWifiHelper.targetAddress;
			// PBC asks for push-button WPS setup instead of a PIN.
			config.wps.setup = WpsInfo.PBC; // Push Button Configuration
			this.p2pWifiHelper.p2pManager.connect(this.p2pWifiHelper.channel,
					config, new ConnectActionListener(this));
		}
	}

	@Override
	public final void setEnabled(final boolean enabled) {
		if (this.p2pWifiHelper.p2pManager != null
				&& this.p2pWifiHelper.channel != null
				&& this.p2pWifiHelper.p2pMode == enabled) {
		}
	}

	@Override
	public final boolean isConnecting() {
		return this.p2pWifiHelper.p2pMode;
	}

	@Override
	public final boolean connect(final WeakReference<Activity> activityRef) {
		// Reports whether the mobile network is available, not a P2P connection, and starts no
		// connection.
		final ConnectivityManager cm = (ConnectivityManager) activityRef.get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean connectTo(final ConnectionInfo info) {
		return true;
	}

	@Override
	public final void saveConnection(final ConnectionInfo info) {
		// info.bssid is passed on as the P2P device address.
		connectTo(info.bssid);
	}

	@Override
	public final void setScanning(final boolean isScanning) {
		// void
	}

	@Override
	public final boolean isScanning() {
		// True only while this device is in a P2P group.
		return this.p2pWifiHelper.thisDevice.status == WifiP2pDevice.CONNECTED;
	}

	@Override
	public final boolean isSupported() {
		// True while a connect request is pending or while this device has been invited to a
		// group.
		return this.p2pWifiHelper.connecting
				|| this.p2pWifiHelper.thisDevice.status == WifiP2pDevice.INVITED;
	}

	@Override
	public final boolean isReady() {
		return this.p2pWifiHelper.p2pMode;
	}

	@Override
	public final List<ConnectionInfo> getNetworks() {
		final List<ConnectionInfo> infos = new ArrayList<ConnectionInfo>();
		// Built from the most recent peer list, which is empty until a peers-changed result
		// arrives.
		for (final WifiP2pDevice device : this.p2pWifiHelper.peerList) {
			infos.add(new ConnectionInfo(device.deviceName,
					device.deviceAddress, NetworkType.WIFI_P2P));
		}
		return infos;
	}

	@Override
	public final void release() {
		// Nothing is written unless a target was chosen and not cleared by a failed connect.
		if (this.p2pWifiHelper.targetAddress != null) {
			PreferenceManager.getDefaultSharedPreferences(this.p2pWifiHelper.context)
					.edit()
					.putString("target_address",
							this.p2pWifiHelper.targetAddress).commit();
		}
	}

	@Override
	public final int getState() {
		final String address = PreferenceManager
				.getDefaultSharedPreferences(this.p2pWifiHelper.context)
				.getString("target_address", null);
		final int state;
		// Result codes: 1 means already connected, 0 means no saved target, and 2 means a
		// connection to the saved address was just requested. For example, with "target_address"
		// saved and this device AVAILABLE, connectTo runs and 2 is returned, though connectTo does
		// nothing outside P2P mode or while a request is pending.
		if (this.p2pWifiHelper.thisDevice != null
				&& this.p2pWifiHelper.thisDevice.status == WifiP2pDevice.CONNECTED) {
			// already connected
			state = 1;
		} else if (address == null) {
			// no saved target
			state = 0;
		} else {
			// connecting to the saved target
			connectTo(address);
			state = 2;
		}
		return state;
	}

	@Override
	public final void startScan() {
		if (this.p2pWifiHelper.p2pMode) {
			if (this.p2pWifiHelper.p2pManager != null
					&& this.p2pWifiHelper.channel != null) {
				this.p2pWifiHelper.p2pManager.discoverPeers(
						this.p2pWifiHelper.channel, new DiscoveryActionListener(
								this.p2pWifiHelper));
			}
			// Set even when the manager or channel is missing, so that peer results from later
			// broadcasts are passed to the listener.
			this.p2pWifiHelper.peersRequested = true;
		}
	}

	@Override
	public final void stopScan() {
		// void
	}

}
