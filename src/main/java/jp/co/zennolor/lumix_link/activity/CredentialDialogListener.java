package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.setup.CredentialStore;

/**
 * Dialog listener for the camera ID/password confirmation.
 * On positive, stores the given ID and password and connects with them;
 * otherwise continues with the normal dispatch.
 */
final class CredentialDialogListener implements android.content.DialogInterface.OnClickListener {

    final LumixLinkActivity activity;
    private final CredentialStore settings;
    private final String[] values;

    CredentialDialogListener(LumixLinkActivity lumixLinkActivity, CredentialStore wifiCredentialStore, String[] credentials) {
        activity = lumixLinkActivity;
        settings = wifiCredentialStore;
        values = credentials;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == YesNoDialog.positiveButtonId) {
            // Store the offered ID and password
            settings.setIdFromEncoded(values[0]);
            settings.setPasswordFromEncoded(values[1]);
            // Saved before the connection attempt starts.
            settings.save();
            LumixLinkActivity.connectWithCredentials(activity, settings);
        } else {
            // Declining leaves the stored credentials unchanged and continues with the normal
            // state dispatch.
            activity.dispatchByState();
        }
    }
}
