/*
 * Listens for Wi-Fi state and connectivity broadcasts on behalf of a PicmateService. Wi-Fi state
 * changes are only logged. A connectivity change drops any still-queued ConnectivityTask from the
 * service's handler and posts a new one. That task reaches the service through this receiver's
 * service field and clears the service's connectivityTask slot when it finishes.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Broadcast receiver for monitoring WiFi state.
 *
 *
 */
final class WifiStateReceiver extends BroadcastReceiver {

    /** Service. */
    final PicmateService service;

    /**
     * Constructor.
     *
     * @param service Picmate service.
     */
    WifiStateReceiver(final PicmateService service) {
        this.service = service;
    }

    /*
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        WifiManager wifiManager = (WifiManager) service
                .getSystemService(Context.WIFI_SERVICE);
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // Check Wi-Fi status.
            switch (wifiManager.getWifiState()) {
                // Other states, such as enabling or unknown, match no case and are not logged.
                case WifiManager.WIFI_STATE_ENABLED:
                    DebugLog.debug("Picmate", "WifiReceiver Wifi - Enabled");
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                case WifiManager.WIFI_STATE_DISABLED:
                    DebugLog.error("Picmate",
                            "WifiReceiver Wifi - Disabling or Disabled");
                    break;
            }
        } else if (action
                .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Remove the previous task.
            if (service.connectivityTask != null) {
                // Removing a queued task merges a burst of connectivity broadcasts into a single
                // procConnectivity call.
                service.handler.removeCallbacks(service.connectivityTask);
                service.connectivityTask = null;
            }
            // Update Wi-Fi status.
            service.connectivityTask = new ConnectivityTask(WifiStateReceiver.this,
                    context);
            // The task runs later through the service's handler rather than inside onReceive.
            service.handler.post(service.connectivityTask);
        }
    }
}
