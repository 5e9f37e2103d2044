/*
 * Broadcast receiver that watches Wi-Fi on/off changes and connectivity changes and turns them
 * into PlayerListener calls. Wi-Fi turning off gives onError. A connectivity change gives onStart
 * if the active network is connected and onStop otherwise. Wi-Fi becoming enabled is only logged.
 * One receiver object is registered under two filters, and a single unregisterReceiver call
 * removes both registrations.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Wi-Fi接続状態の変化を処理するクラス
 * 
 */
public class WifiReceiver extends WifiReceiverAbs {

    /** TAG設定 */
    private String logTag = "WifiReceiver";

    /**
     * コンストラクタ
     * 
     * @param[in] context Context
     * @param[in] listener プレイヤーリスナー
     */
    public WifiReceiver(final Context context, final PlayerListener listener) {
        // Stores the registration context and the listener; the listener may be null, and every
        // notification checks for it.
        super(context, listener);
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.zennolor.lumix_link.activity.cameraservice.WifiReceiverAbs#
     * registerReceivers()
     */
    @Override
    final void registerReceivers() {

        // Wi-Fi状態変化受信登録
        this.context.registerReceiver(this, new IntentFilter(
            WifiManager.WIFI_STATE_CHANGED_ACTION));

        // 接続状態変化受信登録
        this.context.registerReceiver(this, new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.zennolor.lumix_link.activity.cameraservice.WifiReceiverAbs#
     * unregisterReceivers()
     */
    @Override
    final void unregisterReceivers() {

        // 受信登録解除
        this.context.unregisterReceiver(this);

    }

    /*
     * (非 Javadoc)
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(final Context arg0, final Intent arg1) {

        // Only the two actions registered above are handled; any other action falls through with
        // no effect.
        String action = arg1.getAction();
        // Looked up from the stored context, not from the context passed to onReceive.
        final WifiManager wifi = (WifiManager) this.context
            .getSystemService(Context.WIFI_SERVICE);

        // Wi-Fi接続状態が変化したタイミングの場合
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

            // Reads the current state from WifiManager rather than from the broadcast extras, so
            // it reflects the state at handling time.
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

                // DISABLING and DISABLED both reach onError, so one shutdown can report it twice;
                // ENABLING and unknown states do nothing.
                if (this.listener != null) {
                    // 異常時の処理実施
                    this.listener.onError();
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

                // Any connected active network triggers onStart, not only Wi-Fi, and each such
                // broadcast calls it again.
                if (this.listener != null) {
                    // 接続時の処理実施
                    this.listener.onStart();
                }
            } else {
                // 未接続の場合

                // Log出力(接続：無効)
                DebugLog.error(logTag, "ConnectivityManager disconnected");

                // A missing active network also counts as disconnected.
                if (this.listener != null) {
                    // 切断を通知
                    this.listener.onStop();
                }
            }
        }

    }

}
