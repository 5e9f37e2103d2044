/*
 * Contract for the helpers ConnectionHelperFactory returns: enabling, scanning, connecting to a
 * given or saved network, listing found networks, reading state and releasing.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;

public interface NetworkHelper {

    void setEnabled(boolean enabled);

    boolean isConnecting();

    boolean connect(WeakReference<Activity> activityRef);

    boolean connectTo(ConnectionInfo connection);

    void saveConnection(ConnectionInfo connection);

    void setScanning(boolean scanning);

    boolean isScanning();

    boolean isSupported();

    boolean isReady();

    List getNetworks();

    void release();

    int getState();

    void startScan();

    void stopScan();
}
