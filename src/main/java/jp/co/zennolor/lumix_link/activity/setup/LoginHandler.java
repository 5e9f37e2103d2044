/*
 * Drives the login screen's steps on the handler's thread, turning results from the activity's
 * requests into the next queued message. Two dialogs are tracked: activity.helper, a
 * LoginProgressDialog shown by 16 and closed by 17, and activity.progressDialog, hidden by 30 and
 * shown again by 31. A successful login (2) saves the credentials as enabled and queues follow-up
 * 4; failures (3, 9) save the setting as disabled with empty credentials and show an error dialog.
 * Cloud credentials go through 26 then 28, or 27 then 29 when no camera service is bound.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;

/**
 * ログイン用Handler
 */
final class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Message message;
        String text;

        switch (msg.what) {
        case 1:
            // The spinner request is queued ahead of anything authenticate queues.
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    16,
                    R.string.cmn_msg_just_a_moment,
                    0));
            LoginActivity.authenticate(activity);
            break;

        case 2:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            LoginActivity.savePicmateEnable(activity, true, activity.userId, activity.password);
            // obj must be a Boolean; true also clears the stored cloud settings.
            if ((Boolean)msg.obj) {
                LoginActivity.clearCloudSettings(activity);
            }
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    4));
            break;

        case 3:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            // Brings progressDialog back before error dialog 1 opens.
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    31));
            LoginActivity.savePicmateEnable(activity, false, "", "");
            activity.showDialog(1);
            break;

        case 4:
            LoginActivity.sendFollowUpMessage(activity);
            break;

        case 5:
        case 6:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    30));
            // Closes both dialogs before leaving the screen.
            activity.onBackPressed();
            break;

        case 8:
            // Same save and clear as a successful 2 with a true flag; 18 then fetches the
            // registration URL.
            LoginActivity.savePicmateEnable(activity, true, activity.userId, activity.password);
            LoginActivity.clearCloudSettings(activity);
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    18));
            break;

        case 9:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    31));
            LoginActivity.savePicmateEnable(activity, false, "", "");
            activity.showDialog(3);
            break;

        case 10:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    16,
                    R.string.cmn_msg_just_a_moment,
                    0));
            LoginActivity.fetchTerms(activity);
            break;

        case 11:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            LoginActivity.showAgreement(activity);
            break;

        case 12:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    31));
            activity.showDialog(11);
            break;

        case 13:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    16,
                    R.string.cmn_msg_just_a_moment,
                    0,
                    false));
            // The four-argument form puts false in obj, but case 16 reads only arg1;
            // progressDialog stays hidden by 30 while requestPicmate runs.
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    30));
            // obj must be a Message; it is handed on to requestPicmate.
            message = (Message)msg.obj;
            LoginActivity.requestPicmate(activity, message);
            break;

        // 添付されたメッセージの種別を送り直す
        case 14:
            message = (Message)msg.obj;
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            // Only what is replayed; the attached message's arg1, arg2 and obj are dropped.
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    message.what));
            break;

        case 15:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    31));
            activity.showDialog(4);
            break;

        case 16: {
            // At most one helper dialog at a time; arg1 is a string resource id.
            if (activity.helper == null) {
                int message_id = msg.arg1;
                 activity.helper =
                     new LoginProgressDialog(activity, activity, activity.getText(message_id));
                 activity.helper.show();
            }
            break;
        }

        case 17:
            if (activity.helper != null) {
                activity.helper.dismiss();
                // Cleared so a later 16 builds a new dialog.
                activity.helper = null;
            }
            break;

        case 18:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    16,
                    R.string.cmn_msg_just_a_moment,
                    0));
            LoginActivity.fetchRegistUrl(activity);
            break;

        case 19:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            // obj must be the String passed to openRegistWebView.
            text = (String)msg.obj;
            LoginActivity.openRegistWebView(activity, text);
            break;

        case 20:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    17));
            // Routes to follow-up step 4.
            message = activity.handler.obtainMessage(
                4);
            activity.handler.sendMessage(message);
            break;

        case 21:
            activity.showDialog(5);
            break;

        case 22:
            activity.showDialog(6);
            break;

        case 23:
            activity.showDialog(7);
            break;

        case 24:
            activity.showDialog(8);
            break;

        case 25:
            LoginActivity.showLoginDialog(activity);
            break;

        // credentials[0] is stored as the user id and credentials[1] as the password; the camera
        // keeps both encoded. The prefs are saved before 28 reads them back.
        case 26: {
            activity.cloudPrefs.setIdFromEncoded(activity.credentials[0]);
            activity.cloudPrefs.setPasswordFromEncoded(activity.credentials[1]);
            activity.cloudPrefs.save();
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    28));
            break;
        }

        case 27:
            if (activity.cameraService != null) {
                activity.cameraService.sendFilePath(activity.cloudPrefs.getEncodedId(),
                    activity.cloudPrefs.getEncodedPassword());
            } else {
                // Without a bound camera service, 29 runs instead and shows dialog 10.
                activity.handler.sendMessage(
                    activity.handler.obtainMessage(
                        29));
            }
            break;

        case 28:
            activity.showDialog(9);
            // The credentials are saved as enabled and pushed into the login view; the sync row's
            // visibility is read from hasPendingError after checkRegistrationState runs.
            activity.userId = activity.cloudPrefs.getId();
            activity.password = activity.cloudPrefs.getPassword();
            LoginActivity.savePicmateEnable(activity, true, activity.userId, activity.password);
            activity.checkRegistrationState();
            activity.loginView.setSyncRowVisible(activity.hasPendingError);
            activity.loginView.setCredentials(activity.userId, activity.password);
            break;

        case 29:
            activity.showDialog(10);
            activity.checkRegistrationState();
            activity.loginView.setSyncRowVisible(activity.hasPendingError);
            break;

        case 30:
            if (activity.progressDialog != null) {
                // Acts only on an existing dialog, and hides the keyboard along with it.
                activity.progressDialog.hide();
                activity.hideKeyboard();
            }
            break;

        case 31:
            if (activity.progressDialog != null) {
                // Reshows the same dialog without recreating it, the counterpart of 30.
                activity.progressDialog.show();
            }
            break;
        }
    }
}
