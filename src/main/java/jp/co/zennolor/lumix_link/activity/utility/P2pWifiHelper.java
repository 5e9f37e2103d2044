/*
 * Combines a Wi-Fi helper and a Wi-Fi P2P mode behind one NetworkHelper and forwards each call to
 * whichever one activeMode holds. The constructor opens a P2P channel, registers
 * P2pBroadcastReceiver and starts a one-second FallbackTimer; the receiver or the timer then picks
 * a mode through setMode and calls markReady. Until then every forwarding method throws
 * IllegalStateException, while stopScan needs no readiness. The package-private fields are shared
 * state that the receiver, the callbacks and P2pMode read and write directly.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi と Wi-Fi P2P を切り替えて使うネットワークヘルパー．
 *
 */
public final class P2pWifiHelper implements NetworkHelper {

	Context context;
	/**
	 * True from the moment P2pMode issues a connect until ConnectActionListener gets its result.
	 */
	boolean connecting;
	/**
	 * Set to null by stopScan; every notification path here checks it for null first.
	 */
	NetworkStateListener listener;
	WifiHelper wifiHelper;
	/**
	 * Null until setMode or FallbackTimer assigns it.
	 */
	NetworkHelper activeMode;

	// WifiP2P
	WifiP2pManager p2pManager;
	WifiP2pManager.Channel channel;
	/**
	 * Address of the P2P device to connect to; P2pMode.release persists it under "target_address".
	 */
	String targetAddress;

	/** Whether initialization has finished. */
	boolean ready;
	/**
	 * Latest EXTRA_WIFI_STATE from the receiver, or -1 when the extra was missing; it is 0 before
	 * any broadcast.
	 */
	int p2pState;
	/**
	 * Set by setMode; it gates the handling of P2P peer and connection broadcasts and the connect
	 * and scan of P2pMode.
	 */
	boolean p2pMode;
	/**
	 * Null until the first this-device broadcast arrives.
	 */
	WifiP2pDevice thisDevice;
	WifiP2pInfo connectionInfo;
	/**
	 * Peer results reach the listener only after startScan sets this; stopScan clears it.
	 */
	boolean peersRequested = false;
	/**
	 * Limits ChannelCallback to one re-initialization.
	 */
	boolean channelFailed;

	/**
	 * Wraps the outer listener so that Wi-Fi events pass on only while Wi-Fi is the active mode.
	 */
	private NetworkStateListener wifiListener = new WifiEventForwarder(this);

	/** Peer list. */
	List<WifiP2pDevice> peerList = new ArrayList<WifiP2pDevice>();

	/**
	 * Guards against unregistering twice, which would throw.
	 */
	private boolean receiverRegistered = false;

	private BroadcastReceiver receiver = new P2pBroadcastReceiver(this);

	/**
	 * コンストラクタ
	 */
	public P2pWifiHelper(final Context context,
            final NetworkStateListener listener) {
		// Both are required: the context for system services and receiver registration, the
		// listener for readiness and mode events.
		if (context == null || listener == null) {
			throw new IllegalArgumentException("Params must not be null");
		}
		this.context = context;
		this.listener = listener;
		this.wifiHelper = new WifiHelper(context,
		        this.wifiListener);
		this.p2pManager = (WifiP2pManager)this.context
		        .getSystemService(Context.WIFI_P2P_SERVICE);
		// Passing the main Looper makes the channel callbacks run on the main thread;
		// ChannelCallback handles a lost channel.
		this.channel = this.p2pManager.initialize(this.context,
		        this.context.getMainLooper(), new ChannelCallback(this));

		// wait for P2P and Wifi state
		final IntentFilter filter = new IntentFilter();
		filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		// Registered for the four P2P actions that the receiver handles; stopScan unregisters it.
		this.context.registerReceiver(this.receiver, filter);
		this.receiverRegistered = true;
		DebugLog.error("WifiHelper_v14",
		        "registerReceiver");

		// use WiFi if P2P doesn't become available
		new FallbackTimer(this).start();
	}

	/**
	 * P2P デバイスの一覧を接続先情報の一覧に変換する
	 */
	static List<ConnectionInfo> toConnectionInfos(final List<WifiP2pDevice> devices) {
		// Each device becomes a WIFI_P2P entry with its name and address, in list order.
		final List<ConnectionInfo> infos = new ArrayList<ConnectionInfo>();
		for (final WifiP2pDevice device : devices) {
			infos.add(new ConnectionInfo(device.deviceName,
					device.deviceAddress, NetworkType.WIFI_P2P));
		}
		return infos;
	}

	/**
	 * Signals readiness to the listener through onScanFinished. setMode(0) calls this without
	 * checking ready, so onScanFinished can be delivered more than once.
	 */
	final void markReady() {
		this.ready = true;
		if (this.listener != null) {
			this.listener.onScanFinished();
		}
		DebugLog.debug("WifiHelper_v14", "ready");
	}

    private void checkReady() {
        if (!this.ready) {
            throw new IllegalStateException("Not ready");
        }
    }

	/**
	 * @param type 0: Wi-Fi, 1: P2P
	 */
	public final void setMode(final int type) {
		// Any type other than 0 or 1 changes nothing.
		if (type == 0) {
			// Wi-Fi
			this.p2pMode = false;
			this.activeMode = this.wifiHelper;
			if (this.listener != null) {
				// If Wi-Fi is connecting, Wi-Fi mode marks the helper ready and reports state 1;
				// otherwise it reports state 0 and leaves readiness unchanged.
				if (this.activeMode.isConnecting()) {
					markReady();
					this.listener.onConnected(NetworkType.WIFI, 1);
				} else {
					this.listener.onConnected(NetworkType.WIFI, 0);
				}
			}
		} else if (type == 1) {
			// D2D
			this.p2pMode = true;
			this.activeMode = new P2pMode(this);
			// Stops the Wi-Fi helper's scanning once P2P takes over; P2P mode does not mark ready
			// here.
			this.wifiHelper.stopScan();
		}
	}

	@Override
	public final void setEnabled(final boolean enabled) {
		// Each guarded call forwards to the current mode, so its result depends on whether Wi-Fi
		// or P2P was chosen.
		checkReady();
		this.activeMode.setEnabled(enabled);
	}

	@Override
	public final boolean isConnecting() {
		checkReady();
		return this.activeMode.isConnecting();
	}

	@Override
	public final boolean connect(final WeakReference<Activity> activityRef) {
		checkReady();
		return this.activeMode.connect(activityRef);
	}

	@Override
	public final boolean connectTo(final ConnectionInfo info) {
		checkReady();
		return this.activeMode.connectTo(info);
	}

	@Override
	public final void saveConnection(final ConnectionInfo info) {
		checkReady();
		this.activeMode.saveConnection(info);
	}

	@Override
	public final void setScanning(final boolean isScanning) {
		checkReady();
		this.activeMode.setScanning(isScanning);
	}

	@Override
	public final boolean isScanning() {
		checkReady();
		return this.activeMode.isScanning();
	}

	@Override
	public final boolean isSupported() {
		checkReady();
		return this.activeMode.isSupported();
	}

	@Override
	public final boolean isReady() {
		checkReady();
		return this.activeMode.isReady();
	}

	@Override
	public final List<ConnectionInfo> getNetworks() {
		checkReady();
		return this.activeMode.getNetworks();
	}

	@Override
	public final void release() {
		checkReady();
		this.activeMode.release();
	}

	@Override
	public final int getState() {
		checkReady();
		return this.activeMode.getState();
	}

	@Override
	public final void startScan() {
		checkReady();
		this.activeMode.startScan();
	}

	@Override
	public final void stopScan() {
		// Works without readiness and tears down: it stops Wi-Fi scanning, unregisters the
		// receiver at most once, drops the listener, and clears peersRequested so that later peer
		// results are not reported.
		this.wifiHelper.stopScan();

		// cleanup BroadcastReceiver
		if (this.receiverRegistered) {
			this.receiverRegistered = false;
			this.context.unregisterReceiver(this.receiver);
			DebugLog.error("WifiHelper_v14",
					"unregisterReceiver");
		}

		// cleanup listener
		this.listener = null;
		this.peersRequested = false;
	}

}
