/*
 * Handles the OK button of the network-type dialog. It marks the connection as coming from the
 * ActivityGroup, shows the network loading message, and starts the Wi-Fi search for the current
 * selectedChoice.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.R;

final class NetworkPositiveListener implements
        DialogInterface.OnClickListener {

    final MessageHandler handler;

    NetworkPositiveListener(final MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int position) {
        // Raising this flag stops onActivityState from connecting automatically while the search
        // runs.
        ConnectAction.setConnectByActivityGroup(true);
        this.handler.connectAction.showLoadingDialog(true, 1,
                R.string.msg_now_connecting_to_network);
        this.handler.connectAction.startWifiSearch();
    }
}
