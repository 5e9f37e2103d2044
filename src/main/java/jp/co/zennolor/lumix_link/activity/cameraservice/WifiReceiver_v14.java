/*
 * Handles Wi-Fi and connectivity changes the same way as WifiReceiver, and also Wi-Fi Direct (P2P)
 * connection changes. A P2P broadcast reports onStart when its NetworkInfo is connected and onStop
 * otherwise. The listener can therefore hear onStart or onStop from both connectivity and P2P
 * broadcasts. One receiver object is registered under three filters and removed with a single
 * unregisterReceiver call.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Wi-Fi及びWi-Fi P2Pの接続状態の変化を処理するクラス
 * 
 */
public class WifiReceiver_v14 extends WifiReceiverAbs {

    /** TAG設定 */
    private String logTag = "WifiReceiver_v14";

    /**
     * コンストラクタ
     * 
     * @param[in] context Context
     * @param[in] listener プレイヤーリスナー
     */
    public WifiReceiver_v14(final Context context, final PlayerListener listener) {

        // The listener may be null; every notification checks for it.
        super(context, listener);
    }

    @Override
    final void registerReceivers() {

        // Wi-Fi状態変化受信登録
        context.registerReceiver(this, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        // 接続状態変化受信登録
        context.registerReceiver(this, new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION));

        // Wi-Fi P2P接続状態変化受信登録
        IntentFilter filter = new IntentFilter();
        // Built with addAction rather than the IntentFilter(String) constructor, but the result is
        // a one-action filter like the other two.
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // Third registration of this same receiver object.
        context.registerReceiver(this, filter);
    }

    /**
     * One call removes this receiver from all three filters, because Android unregisters the
     * receiver object as a whole.
     */
    @Override
    final void unregisterReceivers() {
        // 受信登録解除
        context.unregisterReceiver(this);
    }

    /*
     * (非 Javadoc)
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(final Context arg0, final Intent arg1) {

        // Branches are tested in order: Wi-Fi state, then connectivity, then P2P; an unmatched
        // action does nothing.
        String action = arg1.getAction();
        final WifiManager wifi = (WifiManager) context
            .getSystemService(Context.WIFI_SERVICE);

        // getSystemService returns null where Wi-Fi Direct is unavailable, and the P2P branch is
        // then skipped.
        final WifiP2pManager p2p = (WifiP2pManager) context
            .getSystemService(Context.WIFI_P2P_SERVICE);

        // Wi-Fi接続状態が変化したタイミングの場合
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

            // The state comes from WifiManager at handling time rather than from the broadcast
            // extras.
            int wifiStatus = wifi.getWifiState();
            // 現在のWi-Fi状態が有効の場合
            if (wifiStatus == WifiManager.WIFI_STATE_ENABLED) {
                // Log出力(Wi-Fi：有効)
                DebugLog.debug(logTag, "WifiReceiver Wifi - Enabled");
            } else if ((wifiStatus == WifiManager.WIFI_STATE_DISABLING)
                || (wifiStatus == WifiManager.WIFI_STATE_DISABLED)) {
                // Wi-Fi状態が無効の場合
                // Log出力(Wi-Fi：無効)
                DebugLog.error(logTag,
                    "WifiReceiver Wifi - Disabling or Disabled");
                // DISABLING and DISABLED both reach onError, so one shutdown can report it twice.
                if (listener != null) {
                    // 異常時の処理実施
                    listener.onError();
                }
            }

            // 状態の変化内容がConnectivityManagerの場合
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            // ConnectivityManagerの取得
            ConnectivityManager cm = (ConnectivityManager) arg0
                .getSystemService(Context.CONNECTIVITY_SERVICE);

            // ネットワークに接続されている場合
            if ((cm.getActiveNetworkInfo() != null)
                && (cm.getActiveNetworkInfo().isConnected())) {
                // Log出力(接続：有効)
                DebugLog.debug(logTag, "ConnectivityManager connected");
                // Connected means an active network exists and its isConnected returns true.
                if (listener != null) {
                    // 接続時の処理実施
                    listener.onStart();
                }
            } else {
                // 未接続の場合
                // Log出力(接続：無効)
                DebugLog.error(logTag, "ConnectivityManager disconnected");
                // A missing active network also counts as disconnected.
                if (listener != null) {
                    // 切断を通知
                    listener.onStop();
                }
            }

            // 状態の変化内容がP2Pに関する場合
        } else if ((p2p != null)
            && (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action))) {

            // NetworkInfoの取得
            NetworkInfo networkInfo = arg1
                .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

            // P2P接続
            if (networkInfo.isConnected()) {
                // Log出力(P2P接続：有効)
                DebugLog.debug(logTag, "WifiP2pManager Connected");
                // The connection state comes from the NetworkInfo extra carried by the P2P
                // broadcast.
                if (listener != null) {
                    // 接続時の処理実施
                    listener.onStart();
                }
            } else {
                // P2P未接続の場合
                // Log出力(P2P接続：無効)
                DebugLog.error(logTag, "WifiP2pManager disconnected");
                // A P2P disconnection reports onStop, just as losing the active network does.
                if (listener != null) {
                    // 切断を通知
                    listener.onStop();
                }
            }
        }
    }
}
