/*
 * Runs PhotoSettingActivity's message codes. Each code posts further codes to the activity's
 * handler, shows a dialog, or calls the activity to fetch menu info or send settings. Code 14
 * creates the progress dialog in the activity's listener field, and code 16 dismisses it and
 * clears the field. pendingKey from code 2 and pendingValue from code 5 both reach code 13, which
 * reloads the menu.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;

final class SettingsHandler extends Handler {
	final PhotoSettingActivity activity;
	SettingsHandler(final PhotoSettingActivity parent) {
		activity = parent;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 17:
			activity.showDialog(2);
			break;
		case 6:
			// Code 16 is posted before the dialog is shown, so it is only handled after
			// showDialog(1) has run.
			activity.handler.sendMessage(activity.handler
					.obtainMessage(16));
			activity.showDialog(1);
			break;

		case 2:
			activity.pendingKey = (String) msg.obj;
			activity.handler.sendMessage(activity.handler
					.obtainMessage(4));
			break;

		case 4:
			activity.handler.sendMessage(activity.handler.obtainMessage(
					14, R.string.cmn_msg_just_a_moment, 0));
			activity.requestCurrentMenuInfo();
			break;

		case 5:
			activity.pendingValue = (String) msg.obj;
			activity.handler.sendMessage(activity.handler
					.obtainMessage(13));
			break;

		case 13:
			activity.handler.sendMessage(activity.handler
					.obtainMessage(16));
			// The queued code 16 runs after this case returns, so the progress dialog closes only
			// after the menu is reloaded and the preference screen rebuilt.
			MenuConfig.loadMenuSet(activity.pendingKey, activity.pendingValue);
			activity.menuItems = MenuConfig
					.getMainSubmenu("menu_item_id_photo_settings");
			activity.category.removeAll();
			activity.setPreferenceScreen(activity.buildPreferenceScreen());
			break;

		case 14:
			// Progress表示
			if (activity.listener == null) {

				final int msgId = msg.arg1;
				activity.listener = new SetupListener(activity, activity, activity.getText(msgId));
				activity.listener.show();
			}
			break;

		case 8:
			activity.handler.sendMessage(activity.handler
					.obtainMessage(4));
			break;

		case 9:
			activity.handler.sendMessage(activity.handler
					.obtainMessage(16));
			break;

		case 15:
			if (activity.listener != null) {
				// Progress updates are dropped when no dialog is showing.
				activity.listener.setProgress(msg.arg1);
			}
			break;

		case 0:
			activity.handler.sendMessage(activity.handler.obtainMessage(
					14, R.string.cmn_msg_just_a_moment, 0));
			activity.handler
					.sendMessage(activity.handler
							.obtainMessage(1));
			break;

		case 1:
			activity.handler.sendMessage(activity.handler.obtainMessage(
					14, R.string.cmn_msg_just_a_moment, 0));
			activity.requestAllMenuInfo();
			break;

		case 3:
			activity.handler.sendMessage(activity.handler
					.obtainMessage(16));
			activity.showDialog(1);
			break;

		case 7:
			activity.handler.sendMessage(activity.handler.obtainMessage(
					14, R.string.cmn_msg_just_a_moment, 0));
			// For this code msg.obj must be a DeviceInfo.
			DeviceInfo device = (DeviceInfo) msg.obj;
			activity.sendSetting(device.getName(), device.getAddress(), device
					.getModel());
			break;

		case 16:
			if (activity.listener != null) {
				activity.listener.dismiss();
				// Clearing the field lets the next code 14 create a new dialog.
				activity.listener = null;
			}
			break;

		default:
			break;
		}
	}
}
