/*
 * Callbacks for network events: networks found, type change, connect and disconnect with a state
 * code, and scan start and finish.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import java.util.List;

public interface NetworkStateListener {

    void onNetworksFound(List networks);

    void onTypeChanged(NetworkType type);

    void onConnected(NetworkType type, int state);

    void onDisconnected(NetworkType type, int state);

    void onScanStarted();

    void onScanFinished();

}
