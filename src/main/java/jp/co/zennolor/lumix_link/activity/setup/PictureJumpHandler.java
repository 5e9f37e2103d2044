/*
 * Drives the picture jump setup screen as a message state machine on the activity's handler.
 * Messages 0 to 2 store a flag in the preferences and open the login, cloud or equipment screen.
 * Messages 13, 14 and 15 show, update and dismiss the single wait dialog kept in
 * activity.jumpController. The rest chain network steps, where a later message rides as the obj of
 * an earlier one and is unwrapped when that step runs. Case 3 without an ID, and cases 6, 11, 12
 * and 18, rebuild the items and jump targets.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;

final class PictureJumpHandler
    extends Handler
{

    final PictureJumpSetupActivity activity;

    PictureJumpHandler( PictureJumpSetupActivity setupActivity )
    {
        super();
        activity = setupActivity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        SharedPreferences.Editor editor = activity.prefs.edit();
        switch(msg.what)
        {
        default:
            return;

        // ログイン画面へ
        case 0:
            // Both flags are committed before showScreen, so they are stored by the time the login
            // screen starts.
            editor.putBoolean("PicmateManageEquipmentId", true);
            editor.putBoolean("PlayPictureJumpLogin", true);
            editor.commit();
            activity.showScreen(LoginActivity.class, LoginActivity.class.getSimpleName());
            return;

        // クラウド設定画面へ
        case 1:
            editor.putBoolean("PlayPictureJumpCloud", true);
            editor.commit();
            activity.showScreen(CloudSettingActivity.class, CloudSettingActivity.class.getSimpleName());
            return;

        // 機器登録画面へ
        case 2:
            editor.putBoolean("PlayPictureJumpEquip", true);
            editor.commit();
            activity.showScreen(RegistEquipmentActivity.class, RegistEquipmentActivity.class.getSimpleName());
            return;

        // IDがあればログインしてから一覧取得へ進む
        case 3:
            CredentialStore picmateCreds = new CredentialStore(activity.context);
            // A non-empty stored ID starts the login chain; an empty one skips the network, hides
            // the dialog and builds the items and jump targets directly.
            if (picmateCreds.getId().length() != 0)
            {
                Message loginMsg = new Message();
                loginMsg.what = 10;
                loginMsg.arg1 = 0;
                loginMsg.arg2 = 0;
                loginMsg.obj = null;
                // The list request (10) rides as obj of login (16). On login success, 17 and then
                // 4 pass it to login.
                activity.handler.sendMessage(activity.handler.obtainMessage(16, loginMsg));
            } else
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(15));
                PictureJumpSetupActivity.buildItems(activity);
                PictureJumpSetupActivity.loadJumpTargets(activity);
            }
            return;

        case 4:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            msg = (Message)msg.obj;
            PictureJumpSetupActivity.login(activity, msg);
            return;

        case 5:
            msg = (Message)msg.obj;
            activity.handler.sendMessage(msg);
            return;

        case 6:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            PictureJumpSetupActivity.buildItems(activity);
            PictureJumpSetupActivity.loadJumpTargets(activity);
            return;

        case 7:
            // The wait dialog stays up after the update is posted, until a message that sends 15,
            // such as 8 or 9, arrives.
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            PictureJumpSetupActivity.postUpdate(activity);
            return;

        case 8:
        case 9:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            return;

        case 10:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            PictureJumpSetupActivity.requestCloudStatus(activity);
            return;

        case 11:
        case 12:
            // Messages sent from here are queued behind the current one, so buildItems and
            // loadJumpTargets run before message 7 starts the update.
            activity.handler.sendMessage(activity.handler.obtainMessage(7));
            PictureJumpSetupActivity.buildItems(activity);
            PictureJumpSetupActivity.loadJumpTargets(activity);
            return;

        // 待機ダイアログ表示
        case 13:
            // A dialog is created only when showProgress is true and none exists yet, so repeated
            // 13 messages never stack dialogs; arg1 is the string resource for the text.
            if (activity.showProgress && activity.jumpController == null)
            {
                activity.jumpController = new PictureJumpProgressDialog(activity, activity.context, activity.getText(msg.arg1));
                activity.jumpController.show();
            }
            return;

        // 待機ダイアログ進捗更新
        case 14:
            if (activity.jumpController != null)
                activity.jumpController.setProgress(msg.arg1);
            return;

        // 待機ダイアログ消去
        case 15:
            if (activity.jumpController != null)
            {
                // Clearing the field after dismiss lets the next 13 create a new dialog.
                activity.jumpController.dismiss();
                activity.jumpController = null;
            }
            return;

        case 16:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            msg = (Message)msg.obj;
            // The wrapped message is handed to requestEquipmentList for use after login.
            PictureJumpSetupActivity.requestEquipmentList(activity, msg);
            return;

        case 17:
            msg = (Message)msg.obj;
            // Login succeeded. 4 shows the wait dialog and then calls login with this
            // message.
            activity.handler.sendMessage(activity.handler.obtainMessage(4, msg));
            return;

        case 18:
            // Login failed: the dialog is hidden and the screen is built as if no ID were stored,
            // the same as the empty-ID branch of case 3.
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            PictureJumpSetupActivity.buildItems(activity);
            PictureJumpSetupActivity.loadJumpTargets(activity);
            return;
        }
    }
}
