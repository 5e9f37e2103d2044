/*
 * Handles the cancel button of the network-type dialog built by MessageHandler message 8: it
 * reports failure with the dialog's own error code, then resets the connection state.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.content.DialogInterface;

final class NetworkNegativeListener implements
        DialogInterface.OnClickListener {

    final MessageHandler handler;

    NetworkNegativeListener(final MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int position) {
        this.handler.connectAction.notifyConnectResult(false,
                -2146959354);
        this.handler.connectAction.resetConnectState();
    }
}
