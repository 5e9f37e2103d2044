/*
 * Result callback that stores the network type it was built with on the owner, then reports
 * success with code 0 on a true result, or failure with a fixed negative code.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class ConnectionTypeCallback implements ResultCallback {

    final ConnectAction owner;
    private final NetworkType connectionInfo;

    ConnectionTypeCallback(ConnectAction owner, NetworkType connectionInfo) {
        this.owner = owner;
        this.connectionInfo = connectionInfo;
    }

    @Override
    public final void onResult(Object result, int resultCode) {
        // The type is stored before the result is checked, so it is set on both success and
        // failure.
        this.owner.connectionType = this.connectionInfo;
        Boolean connected = (Boolean) result;
        if (connected) {
            this.owner.notifyConnectResult(true, 0);
            return;
        }

        this.owner.notifyConnectResult(false, -2146959353);
    }
}
