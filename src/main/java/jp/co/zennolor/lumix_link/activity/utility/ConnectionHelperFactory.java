/*
 * Picks the network helper by the running Android version. Below API 14 it returns a WifiHelper,
 * and from API 14 on it returns a P2pWifiHelper; both get the same context and listener.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.content.Context;
import android.os.Build;

public final class ConnectionHelperFactory {

    public static NetworkHelper create(Context context, NetworkStateListener listener) {

        // Writes the SDK level to the log only after DebugLog.enable() has been called.
        DebugLog.info("ConnectionHelper", "***** Build_Version = " + Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below API level 14 (Android 4.0) the plain Wi-Fi helper is used
            return new WifiHelper(context, listener);
        }
        return new P2pWifiHelper(context, listener);
    }
}
