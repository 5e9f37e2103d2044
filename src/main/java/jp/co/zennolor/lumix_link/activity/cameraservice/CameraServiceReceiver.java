/*
 * Reacts to Wi-Fi, connectivity and media-scanner broadcasts by updating the shared
 * CameraCommander state and posting messages to its handler. A lost Wi-Fi or network posts the
 * same error message at the front of the queue. A regained network with an address posts a connect
 * message, or an address-change message when already connected. A finished media scan resumes the
 * content manager.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Broadcast receiver to update Wifi status of the service.
 */
final class CameraServiceReceiver extends BroadcastReceiver {

    /**
     * Log tag.
     */
    private static final String TAG = "CameraService";

    /**
     * Reference to outer interface.
     */
    private final CameraCommander service;

    /**
     * Constructor.
     * @param service  outer reference.
     */
    // package local
    CameraServiceReceiver(final CameraCommander service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();

        // The Wi-Fi manager comes from the service's context, not the receiver's, and only the
        // Wi-Fi state branch uses it.
        final WifiManager wifiMan = (WifiManager)service.context.getSystemService(
                Context.WIFI_SERVICE);

        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // The current state is read from the manager rather than from the intent extras;
            // enabled only logs, and the other intermediate states are ignored.
            switch (wifiMan.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
                DebugLog.debug(TAG, "WifiReceiver Wifi - Enabled");
                break;
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_DISABLING:
                DebugLog.error(TAG, "WifiReceiver Wifi - Disabling or Disabled");
                if (service.handler != null) {
                    // Posting at the front of the queue lets this error be handled before messages
                    // already waiting; every post in this receiver is skipped while the handler is
                    // null.
                    service.handler.sendMessageAtFrontOfQueue(
                    service.handler.obtainMessage(65639, 0, -2147418109, null));
                }
                break;
            default:
                break;
            }
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager connectivityMan = (ConnectivityManager)context
                  .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityMan.getActiveNetworkInfo();
            // A null active network is treated the same as one that is not connected.
            if (networkInfo == null || networkInfo.isConnected() == false) {
                DebugLog.error(TAG, "ConnectivityManager disconnected");
                service.cameraClient.setConnected(false);
                if (service.handler != null) {
                    service.handler.sendMessageAtFrontOfQueue(
                           service.handler.obtainMessage(65639, 0, -2147418109, null));
                }
                // Clearing wifiEnabled makes the next connection that has an address take the
                // first-connect branch below.
                service.wifiEnabled = false;
            } else {
                DebugLog.debug(TAG, "ConnectivityManager connected");
                String ip = service.getIpAddress();
                // Without an address nothing is posted and both the flag and the stored address
                // stay as they were.
                if (ip != null) {
                    if (!service.wifiEnabled) {
                        service.wifiEnabled = true;
                        service.ipAddress = ip;
                        if (service.handler != null) {
                            service.handler.sendEmptyMessage(4101);
                        }
                    } else if (service.ipAddress == null || !service.ipAddress.equals(ip)) {
                        DebugLog.debug(TAG, "Ip Changed " + service.ipAddress + " => " + ip);
                        service.ipAddress = ip;
                        if (service.handler != null) {
                            service.handler.sendEmptyMessage(312);
                        }
                    }
                }
            }
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            DebugLog.debug(TAG, "ACTION_MEDIA_SCANNER_FINISHED");
            service.contentManager.resume();
        }
    }
}
