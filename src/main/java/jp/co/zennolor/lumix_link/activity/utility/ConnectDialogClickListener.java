package jp.co.zennolor.lumix_link.activity.utility;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;

/**
 * Handles the answer of the connect dialog: the positive button starts connecting
 * and shows the "connecting" dialog, any other button cancels.
 */
final class ConnectDialogClickListener implements DialogInterface.OnClickListener {

    final ConnectAction owner;

    ConnectDialogClickListener(ConnectAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (which == YesNoDialog.positiveButtonId) {
            // Connect network
            this.owner.showLoadingDialog(true, 1, R.string.msg_now_connecting_to_network);
            this.owner.wifiHelper.setEnabled(true);
            this.owner.saveConnectRequest();
            // Returning here keeps the positive path from running the cancel steps below.
            return;
        }

        // Every button other than positive ends here. The search is stopped and resources released
        // before state is reset and the failure is reported. The new Wi-Fi search starts last.
        this.owner.stopSearchIfRunning();
        this.owner.release();
        this.owner.resetConnectState();
        this.owner.notifyConnectResult(false, -2146959358);
        this.owner.startWifiSearch();
    }
}
