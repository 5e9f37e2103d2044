/*
 * Runs the live-view settings screen's message flow on the handler's thread. Each message either
 * queues the next step or calls a request on the activity, and that request reports its results as
 * further messages. Loading goes 0 to 1 (request all menus); 2 stores menuSet and goes to 4
 * (request the current menu); 5 stores menuInfo and goes to 13, which builds the preferences from
 * both. Messages 14, 15 and 16 show, update and close the single progress dialog held in
 * activity.progressDialog.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;

/**
 * LiveViewSettingActivityのメッセージを処理するHandler
 */
final class LiveViewSettingHandler extends Handler {
    final LiveViewSettingActivity activity;

    LiveViewSettingHandler(LiveViewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // sendMessage only queues, so the dialog from 14 is handled before step 1 runs.
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    14,
                    R.string.cmn_msg_just_a_moment,
                    0));
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    1));
            break;

        case 1:
            // If the dialog from step 0 is still up, this 14 is ignored by case 14's null check.
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    14,
                    R.string.cmn_msg_just_a_moment,
                    0));
            LiveViewSettingActivity.requestAllMenu(activity);
            break;

        case 2:
            // obj must be the menu set String; it is kept until 13 combines it with menuInfo.
            activity.menuSet = (String)msg.obj;
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    4));
            break;

        case 3:
            // Failure path, as in case 6: close the spinner, then show dialog 1.
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    16));
            activity.showDialog(1);
            break;

        case 4:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    14,
                    R.string.cmn_msg_just_a_moment,
                    0));
            LiveViewSettingActivity.requestCurrentMenu(activity);
            break;

        case 5:
            activity.menuInfo = (String)msg.obj;
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    13));
            break;

        case 6:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    16));
            activity.showDialog(1);
            break;

        case 7:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    14,
                    R.string.cmn_msg_just_a_moment,
                    0));
            // obj must be a DeviceInfo; its name, address and model go into the setting command.
            DeviceInfo device = (DeviceInfo)msg.obj;
            LiveViewSettingActivity.sendSettingCommand(
                activity,
                device.getName(),
                device.getAddress(),
                device.getModel());
            break;

        case 8:
            // Reloads the current menu by re-entering the flow at 4.
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    4));
            break;

        case 9:
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    16));
            break;

        case 13: {
            activity.handler.sendMessage(
                activity.handler.obtainMessage(
                    16));

            // Needs both menuSet and menuInfo from cases 2 and 5. The category is emptied before
            // the screen is rebuilt, so entries from an earlier load do not pile up.
            MenuConfig.loadMenuSet(activity.menuSet, activity.menuInfo);
            activity.items = MenuConfig.getMainSubmenu("menu_item_id_liveview_settings");

            activity.category.removeAll();
            activity.setPreferenceScreen(activity.buildPreferenceScreen());

            break;
        }

        // 進捗ダイアログの表示
        case 14: {
            // Only one dialog at a time, so later requests keep the first message; arg1 is a
            // string resource id.
            if (activity.progressDialog == null) {
                int message_id = msg.arg1;
                 activity.progressDialog =
                     new ProgressSpinnerDialog(activity, activity, activity.getText(message_id));
                 activity.progressDialog.show();
            }
            break;
        }

        case 15:
            if (activity.progressDialog != null) {
                // arg1 is the progress value; it is ignored when no dialog is open.
                activity.progressDialog.setProgress(msg.arg1);
            }
            break;

        // 進捗ダイアログを閉じる
        case 16:
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                // Cleared so the next 14 creates a fresh dialog.
                activity.progressDialog = null;
            }
            break;

        case 17:
            activity.showDialog(2);
            break;
        }
    }
}
