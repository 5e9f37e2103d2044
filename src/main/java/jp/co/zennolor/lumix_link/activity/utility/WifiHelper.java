/*
 * Drives Wi-Fi through WifiManager and ConnectivityManager and reports to a NetworkStateListener,
 * serving both as a NetworkHelper and as its own broadcast receiver. The constructor registers for
 * scan-result, Wi-Fi-state and connectivity broadcasts, and stopScan unregisters them.
 * saveConnection finds or adds a saved network and calls connectWithRetry, which enables it and
 * arms a 20-second timer. A connectivity broadcast showing a completed connection cancels that
 * timer and, while connecting, notifies the listener. The flags connecting, wifiToggling and
 * scanning are set by the public methods and read in onReceive, and they decide which broadcasts
 * reach the listener. release records the joined network so that a later getState can check it and
 * reconnect.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wi-Fiヘルパー
 * 
 */
public class WifiHelper extends BroadcastReceiver implements NetworkHelper {

    private static final String TAG = "WifiHelper";

    /**
     * Target of every status callback. The constructor calls it without a null check, so it must
     * be non-null there. Later callbacks check for null, except the mobile-network branch of
     * onReceive.
     */
    private NetworkStateListener listener = null;

    /**
     * IPアドレス
     */
    private String ipAddress = null;

    /**
     * Used for every system-service lookup and for registering and unregistering this receiver.
     * onReceive uses it too, rather than its own context parameter.
     */
    private Context context;

    /**
     * 接続しようとしているネットワーク
     */
    private WifiConfiguration connectingConfig = null;

    /**
     * 現在接続しているネットワーク
     */
    private WifiConfiguration currentConfig = null;

    /**
     * 接続試行回数
     */
    private int retryCount = 0;

    /**
     * 接続タイムアウトタイマ
     */
    private Timer timeoutTimer = null;

    /**
     * 接続タイムアウトタイマタスク
     */
    private TimerTask timeoutTask = null;

    /**
     * 接続中フラグ
     */
    private boolean connecting = false;

    /**
     * Wi-Fi切替中フラグ
     */
    private boolean wifiToggling = false;

    /**
     * ネットワークスキャンフラグ
     */
    private boolean scanning = false;

    /**
     * Wi-Fi状態変更ブロードキャストレシーバ登録済みフラグ
     */
    private boolean receiverRegistered = false;

    /**
     * 自動再接続フラグ
     */
    private boolean autoReconnect = false;

    /**
     * 本クラスで追加したネットワークID
     */
    private int addedNetworkId = -1;

    /**
     * コンストラクタ
     * 
     * @param context
     *            コンテキスト
     * @param listener
     *            ネットワーク状態リスナ
     */
    public WifiHelper(Context context, NetworkStateListener listener) {
        this.context = context;
        this.listener = listener;

        // ブロードキャストレシーバ登録
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // One receiver covers all three actions, and onReceive dispatches on the action string.
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(this, filter);
        // Recorded so that stopScan unregisters only once; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        receiverRegistered = true;

        // 初期状態通知
        this.listener.onScanFinished();
    }

    /**
     * ネットワークスキャン結果変換メソッド
     * 
     * @param scanResults
     *            ネットワークスキャン結果
     * @return ネットワーク接続情報
     */
    private static List convertScanResults(List scanResults) {
        // Keeps the input order and copies only SSID and BSSID into each ConnectionInfo tagged
        // WIFI. Each element must be a ScanResult, or the cast throws ClassCastException. An empty
        // list in gives an empty list out.
        List networks = new ArrayList();
        for (Object result : scanResults) {
            ScanResult scanResult = (ScanResult) result;

            // 接続情報作成
            ConnectionInfo connectionInfo = new ConnectionInfo(scanResult.SSID, scanResult.BSSID, NetworkType.WIFI);
            networks.add(connectionInfo);
        }
        return networks;
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#setEnabled(boolean)
     */
    @Override
    final public void setEnabled(boolean enabled) {
        // Compares the request with the live enabled state. When they differ, the change is
        // requested and, because wifiToggling is set, the listener is told later from the
        // WIFI_STATE_CHANGED broadcast. When they already match, the listener is told at once,
        // with 1 for enabled or 0 for disabled.
        if (enabled != isConnecting()) {

            // Wi-Fi切替中フラグをセットしWi-Fi有効状態を変更
            wifiToggling = true;
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wm.setWifiEnabled(enabled);

        } else {

            // Wi-Fi切替中フラグをクリア
            wifiToggling = false;

            // 接続状態通知
            if (listener != null) {
                if (enabled) {
                    listener.onConnected(NetworkType.WIFI, 1);
                } else {
                    listener.onConnected(NetworkType.WIFI, 0);
                }
            }
        }
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#isConnecting()
     */
    @Override
    final public boolean isConnecting() {
        // True only for WIFI_STATE_ENABLED. ENABLING, DISABLING and the other states give false,
        // and so does a missing WifiManager.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return (wm != null && wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#connect(java.lang.ref.WeakReference)
     */
    @Override
    final public boolean connect(WeakReference contextRef) {
        // モバイルネットワークが利用可能か
        ConnectivityManager manager = (ConnectivityManager) ((Activity) contextRef.get())
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Nothing is connected here: the result is only whether TYPE_MOBILE is available, and it
        // is false when the platform has no such network. The reference must still hold an
        // Activity, since a cleared reference yields null and the call on it throws
        // NullPointerException.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isAvailable();
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#connectTo(jp.co.zennolor.lumix_link.activity.utility.ConnectionInfo)
     */
    @Override
    final public boolean connectTo(ConnectionInfo connectionInfo) {
        
        // 設定済み接続条件に対象の情報が存在するかをチェック
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Read-only: the saved list is checked, and nothing is connected or changed.
        for (WifiConfiguration config : wm.getConfiguredNetworks()) {
            // This is the same two-step match as saveConnection(): BSSID against connectionInfo.bssid,
            // then the quoted SSID. It is true if either finds a saved network.
            if (config.BSSID != null && config.BSSID.equals(connectionInfo.bssid)) {
                return true;
            }
        }
        String encSSID = "\"" + connectionInfo.ssid + "\"";
        for (WifiConfiguration config : wm.getConfiguredNetworks()) {
            if (config.SSID != null && config.SSID.equals(encSSID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#saveConnection(jp.co.zennolor.lumix_link.activity.utility.ConnectionInfo)
     */
    @Override
    final public void saveConnection(ConnectionInfo connectionInfo) {
        // Does nothing when there is no WifiManager. Otherwise it resets the attempt budget, so
        // that connectWithRetry gets three fresh attempts.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            // 接続試行回数をクリア
            retryCount = 0;

            // 設定済み接続条件に対象の情報が存在するかをチェック
            WifiConfiguration connectingConfig = null;
            String encSSID = "\"" + connectionInfo.ssid + "\"";
            // Saved networks are matched first by BSSID against connectionInfo.bssid, then by
            // SSID. The SSID is compared in the double-quoted form the platform stores, e.g. CAM
            // becomes "CAM".
            for (WifiConfiguration config : wm.getConfiguredNetworks()) {
                if (config.BSSID != null && config.BSSID.equals(connectionInfo.bssid)) {
                    connectingConfig = config;
                    break;
                }
            }
            for (WifiConfiguration config : wm.getConfiguredNetworks()) {
                // The null check keeps a BSSID match from the first loop, so the SSID match is
                // used only when no BSSID matched.
                if (config.SSID != null && config.SSID.equals(encSSID) && connectingConfig == null) {
                    connectingConfig = config;
                    break;
                }
            }

            // Wi-Fi接続情報がない場合、作成する
            if (connectingConfig == null || connectionInfo.passphrase != null) {
                // A new configuration replaces any match whenever a passphrase is given, even an
                // empty one. With a null passphrase, an existing match is reused as it is.
                connectingConfig = new WifiConfiguration();
                connectingConfig.SSID = "\"" + connectionInfo.ssid + "\"";
                connectingConfig.BSSID = connectionInfo.bssid;
                // A null or empty passphrase gives an open network (KeyMgmt.NONE). Otherwise the
                // network uses WPA-PSK, with the passphrase wrapped in double quotes, the
                // platform's form for an ASCII key.
                if (connectionInfo.passphrase == null || connectionInfo.passphrase.length() == 0) {
                    connectingConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    connectingConfig.status = WifiConfiguration.Status.ENABLED;
                    connectingConfig.priority = 10000;
                    // addNetwork returns the new network ID, or -1 on failure, and
                    // saveConfiguration persists the saved list.
                    connectingConfig.networkId = wm.addNetwork(connectingConfig);
                    wm.saveConfiguration();
                } else {
                    connectingConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    connectingConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    connectingConfig.preSharedKey = "\"" + connectionInfo.passphrase + "\"";
                    connectingConfig.status = WifiConfiguration.Status.ENABLED;
                    connectingConfig.priority = 10000;
                    connectingConfig.networkId = wm.addNetwork(connectingConfig);
                    wm.saveConfiguration();
                }
                // Remembered so that, after the last failed attempt, connectWithRetry removes the
                // saved entry only when its ID equals this one.
                addedNetworkId = connectingConfig.networkId;
            }

            // 接続中フラグをセットし接続試行
            this.connectingConfig = connectingConfig;
            this.connecting = true;
            connectWithRetry();
        }
    }

    /**
     * 接続試行メソッド<br>
     * 試行回数が上限を超えた場合はWi-Fiを無効化する
     */
    final void connectWithRetry() {
        // Each call spends one attempt. With retryCount reset to 0, calls one to three try to
        // connect. The fourth call makes it 4, which passes the limit of 3, so Wi-Fi is turned off
        // and the listener gets onDisconnected.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            // 接続試行回数カウントアップ
            retryCount++;

            // 接続試行回数をチェック
            if (retryCount > 3) {

                // Only a network whose ID matches the one saveConnection added is removed, and the
                // saved list is persisted afterwards.
                if (connectingConfig != null && connectingConfig.networkId == addedNetworkId) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    wifiManager.removeNetwork(connectingConfig.networkId);
                    wifiManager.saveConfiguration();
                }

                // 接続試行回数が上限の場合、Wi-Fiを無効化
                wm.setWifiEnabled(false);

                // 接続状態通知
                if (listener != null && connecting) {
                    // Sent only while a connection is in progress. After stopScan has cleared
                    // connecting, giving up is not reported.
                    listener.onDisconnected(NetworkType.WIFI, -2147418110);
                }

                // 接続中フラグをクリア
                connecting = false;

            } else {
                // connectingConfig must already be set by saveConnection or getState, since its
                // SSID is read here. The stored SSID is quoted, so contains accepts the platform
                // SSID with or without quotes: both CAM and "CAM" are found in "CAM". When this
                // check skips the attempt, no timer is armed for it.
                WifiInfo info = wm.getConnectionInfo();
                String ssid = info.getSSID();
                // 最後に接続したSSIDと等しい
                if (ssid != null && connectingConfig.SSID.contains(ssid)
                // アソシエーション以上の状態である
                        && info.getSupplicantState().ordinal() >= SupplicantState.ASSOCIATING.ordinal()) {
                    // 既に接続しているネットワークを接続試みよとする場合、接続しない
                    DebugLog.debug(TAG, "***** More than ASSOCIATING (" + info.getSupplicantState().name() + ")");
                } else {
                    // 指定のネットワークに接続する
                    wm.updateNetwork(connectingConfig);
                    // updateNetwork pushes the field values first. enableNetwork with true
                    // disables the other saved networks, so the device joins this one.
                    wm.enableNetwork(connectingConfig.networkId, true);
                    DebugLog.debug(TAG, "***** Connect to (" + connectingConfig.networkId + "), SSID="
                            + connectingConfig.SSID + ", " + connectingConfig.BSSID);

                    // 接続タイムアウトを開始
                    timeoutTimer = new Timer();
                    timeoutTask = new WifiScanTimerTask(this);
                    // Runs WifiScanTimerTask once after 20000 ms unless cancelTimeout runs first,
                    // which the connectivity broadcast does when the connection completes.
                    timeoutTimer.schedule(timeoutTask, 20000);
                }
            }
        }
    }

    /**
     * 接続タイムアウトタイマ解除メソッド
     */
    final private synchronized void cancelTimeout() {
        // Synchronized on this helper. cancel stops future runs and purge drops the cancelled task
        // from the timer's queue. Both references are then cleared, so the next attempt arms a new
        // timer.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = null;
        if (timeoutTask != null) {
            timeoutTask = null;
        }
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#setScanning(boolean)
     */
    @Override
    final public void setScanning(boolean auto) {
        // Stores the flag read in onReceive: while it is true, each completed Wi-Fi connection
        // turns Wi-Fi off and on again.
        this.autoReconnect = auto;
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#isReady()
     */
    @Override
    final public boolean isReady() {
        boolean result = false;

        // 常にfalse
        
        return result;
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#isScanning()
     */
    @Override
    final public boolean isScanning() {
        // True when the platform reports the Wi-Fi network as connected; no scan state is read.
        boolean result = false;

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected()) {
            result = true;
        }
        
        return result;
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#isSupported()
     */
    @Override
    final public boolean isSupported() {
        // True once the supplicant has reached ASSOCIATING or a later constant in the enum's
        // order, such as ASSOCIATED or COMPLETED. It is false without a WifiManager or connection
        // info.
        boolean result = false;

        // Wi-Fi接続状態取得
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            result = false;
        } else {
            WifiInfo info = wm.getConnectionInfo();
            if (info != null && info.getSupplicantState().ordinal() >= SupplicantState.ASSOCIATING.ordinal()) {
                DebugLog.info(TAG, "***** More than ASSOCIATING (" + info.getSupplicantState().name() + ")");
                result = true;
            }
        }

        return result;
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#getNetworks()
     */
    @Override
    final public List getNetworks() {
        // ネットワーク一覧取得
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Returns the last scan results in platform order; unlike the broadcast path, no sorting
        // is done here.
        return convertScanResults(wm.getScanResults());
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#release()
     */
    @Override
    public void release() {
        // 現在接続しているネットワークを保持
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Records into currentConfig the saved network that matches the current connection, for
        // getState to use later. Each saved entry is checked by BSSID and then by quoted SSID
        // before the loop moves on, so the first entry matching either way wins. When nothing
        // matches, currentConfig keeps its previous value.
        for (WifiConfiguration config : wm.getConfiguredNetworks()) {
            if (wm.getConnectionInfo().getBSSID() != null && wm.getConnectionInfo().getBSSID().equals(config.BSSID)) {
                currentConfig = config;
                break;
            }

            String ssid = wm.getConnectionInfo().getSSID();
            // Adds quotes only when they are missing, so CAM becomes "CAM", the form the saved
            // list uses.
            if (ssid.charAt(0) != '"') {
                ssid = "\"" + ssid + "\"";
            }

            if (ssid.equals(config.SSID)) {
                currentConfig = config;
                break;
            }
        }
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#getState()
     */
    @Override
    public int getState() {
        // Returns 0 when release found no saved network, 1 when the device is still on that
        // network, and 2 when a reconnect to it was started.
        int state = 0;

        // Wi-Fi接続状態取得
        if (currentConfig != null) {
            // The recorded network becomes the connect target, even when 1 is returned.
            connectingConfig = currentConfig;

            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String currentSsid = wm.getConnectionInfo().getSSID();
            // Quoted as the saved SSID is, unless the platform quotes it already (as in release()).
            if (currentSsid != null && !currentSsid.startsWith("\"")) {
                currentSsid = "\"" + currentSsid + "\"";
            }
            String targetBssid = wm.getConnectionInfo().getBSSID();
            // Either a matching BSSID or a matching quoted SSID counts as still connected.
            if ((targetBssid != null && targetBssid.equals(connectingConfig.BSSID))
                    || (currentSsid != null && currentSsid.equals(connectingConfig.SSID))) {
                // Already Connecting
                DebugLog.info(TAG, "***** Already Connecting. Not Return Connect. ");
                state = 1;
            } else {
                // Other State
                DebugLog.info(TAG, "***** Return Connect to : " + targetBssid + "(" + currentSsid + ").");
                // The reconnect gets its own attempt budget, as saveConnection gives one.
                // connectWithRetry runs before connecting is set. currentConfig is cleared, so the
                // next call returns 0.
                retryCount = 0;
                connectWithRetry();

                this.connecting = true;

                currentConfig = null;
                state = 2;
            }
        } else {
            // Nodevice
            DebugLog.info(TAG, "***** Return Connect to no Device.");
        }

        return state;
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#startScan()
     */
    @Override
    public void startScan() {
        // Only sets scanning. The results arrive later as SCAN_RESULTS_AVAILABLE_ACTION and are
        // passed on then.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.startScan();
        scanning = true;
    }

    /**
     * @see jp.co.zennolor.lumix_link.activity.utility.NetworkHelper#stopScan()
     */
    @Override
    public void stopScan() {
        // 接続中・Wi-Fi切替中・スキャン中フラグをクリア
        connecting = false;
        wifiToggling = false;
        scanning = false;

        // ブロードキャストレシーバ登録解除
        if (receiverRegistered) {
            // After this, no broadcast reaches onReceive. Only the constructor registers, so this
            // instance stops reporting broadcast events for good.
            this.context.unregisterReceiver(this);
            receiverRegistered = false;
        }
    }

    /**
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     *      android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // インテントのアクション取得
        String action = intent.getAction();

        // WifiManagerインスタンス
        WifiManager wm = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

        // モバイルネットワーク情報
        ConnectivityManager connManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Used only when a connectivity change arrives without NetworkInfo or with Wi-Fi not
        // enabled. In that case a connected mobile network triggers onScanStarted, with no null
        // check on the listener.
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // インテントアクションごとに処理
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

            // Wi-Fi状態変化の場合
            int state = wm.getWifiState();
            // Wi-Fi有効
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                DebugLog.info(TAG, "***** WIFI_STATE_ENABLED");
                // Only a change this helper requested through setEnabled is acted on; a Wi-Fi
                // switch made elsewhere is only logged.
                if (wifiToggling) {
                    // 接続中・有効なネットワークを無効化
                    for (WifiConfiguration config : wm.getConfiguredNetworks()) {
                        switch (config.status) {
                        case WifiConfiguration.Status.CURRENT:
                        case WifiConfiguration.Status.ENABLED:
                            // Saved networks in CURRENT or ENABLED status are disabled, which
                            // keeps the device from joining one of them on its own once Wi-Fi is
                            // up. DISABLED entries are left alone.
                            boolean b = wm.disableNetwork(config.networkId);
                            DebugLog.info(TAG, "***** Disabled " + config.SSID + ", status=" + config.status + b);
                            break;
                        case WifiConfiguration.Status.DISABLED:
                        }
                    }

                    // 接続状態通知
                    if (listener != null) {
                        listener.onConnected(NetworkType.WIFI, 1);
                    }
                }
            }
            // Wi-Fi無効
            else if (state == WifiManager.WIFI_STATE_DISABLED) {
                // Both DISABLED and UNKNOWN notify only when the change was requested here, with
                // codes 0 and 4. Both also clear scanning, so later scan results are dropped until
                // startScan runs again.
                DebugLog.info(TAG, "***** WIFI_STATE_DISABLED");
                // 接続状態通知
                if (listener != null && wifiToggling) {
                    listener.onConnected(NetworkType.WIFI, 0);
                }
                // スキャンを中断する
                scanning = false;

            } else if (state == WifiManager.WIFI_STATE_UNKNOWN) {
                DebugLog.info(TAG, "***** WIFI_STATE_UNKNOWN");

                if (listener != null && wifiToggling) {
                    listener.onConnected(NetworkType.WIFI, 4);
                }
                // スキャンを中断する
                scanning = false;
            } else {
                DebugLog.info(TAG, "***** WIFI_STATE = " + state);
            }

        } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

            // ネットワークスキャン結果取得の場合
            DebugLog.info(TAG, "***** SCAN_RESULTS_AVAILABLE");
            // Results reach the listener only after startScan() has set scanning. The platform
            // list is sorted in place first.
            if (scanning) {
                // スキャン結果をソート
                List results = wm.getScanResults();
                // The comparator is given this helper and defines the order, and the sorted list
                // is converted in that order.
                Collections.sort(results, new ScanResultComparator(this));
                // スキャン結果を本APPモデルに返す
                if (listener != null) {
                    listener.onNetworksFound(convertScanResults(results));
                }
            }

        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            // ネットワーク接続状態の場合
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // ネットワーク情報があり、Wi-Fi状態がENABLEDの場合
            if (networkInfo != null && wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

                // 接続状態取得
                SupplicantState state = null;
                // A completion needs Wi-Fi ENABLED, the supplicant in COMPLETED and the
                // broadcast's NetworkInfo connected. A broadcast that fails any of these gives no
                // Wi-Fi callback.
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    state = info.getSupplicantState();
                }

                // 接続完了の場合
                if (state != null && state.ordinal() == SupplicantState.COMPLETED.ordinal()
                        && networkInfo.isConnected()) {

                    // IPアドレスからネットワーク接続を判断
                    int ip = wm.getConnectionInfo().getIpAddress();
                    // getIpAddress packs the address with its first octet in the low byte, so
                    // shifting by 0, 8, 16 and 24 prints the octets in order: 0x0100A8C0 gives
                    // 192.168.0.1. Masking with 0xFF keeps each octet in 0..255 even when the int
                    // is negative.
                    ipAddress = new StringBuilder().append((ip >> 0) & 0xFF).append(".").append((ip >> 8) & 0xFF)
                            .append(".").append((ip >> 16) & 0xFF).append(".").append((ip >> 24) & 0xFF).toString();

                    DebugLog.info(TAG, "***** CONNECTIVITY_ACTION IP = " + ipAddress);

                    // 接続タイマをクリア
                    cancelTimeout();
                    // 接続状態通知
                    if (listener != null && connecting) {
                        // Reported only while a connection started by saveConnection or getState
                        // is in progress.
                        listener.onTypeChanged(NetworkType.WIFI);
                    }

                    // 自動再接続が指定されている場合、Wi-Fiを再度有効化
                    if (autoReconnect) {
                        // Each call compares against the live Wi-Fi state, so what the second call
                        // does depends on how far the first change has got when it runs.
                        setEnabled(false);
                        setEnabled(true);
                    }

                    // 接続中フラグがセットされている場合、スキャンを中断する
                    if (connecting) {
                        scanning = false;
                    }
                }
            } else if (mMobile != null && mMobile.isConnected()) {
                // モバイルネットワーク接続中の場合、通知
                listener.onScanStarted();
            }
        }
    }
}
