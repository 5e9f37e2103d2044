/*
 * Drives the setting screen through numbered messages on the handler's thread. Request cases such
 * as 1, 4, 7, 10 and 13 first post 16 to show the loading dialog and then call the matching
 * activity method, and result cases hide it with 18 before showing a dialog or posting the next
 * step. Payloads in obj are carried forward unchanged, so steps can chain; e.g. 14 re-posts its
 * message as 1 to log in. Case 16 keeps at most one dialog in activity.dataHelper.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;

final class PicmateSettingHandler extends Handler {
	final PicmateSettingActivity activity;
	
	PicmateSettingHandler(PicmateSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			activity.handler.sendMessage(activity.handler.obtainMessage(16 /* SHOW_LOADING */, R.string.cmn_msg_just_a_moment, 0));
			Message msgUserMigration = (Message) msg.obj;
			PicmateSettingActivity.login(activity, msgUserMigration);
			break;
		case 2:
			activity.handler.sendMessage(activity.handler.obtainMessage(18 /* HIDE_LOADING */));
			Message msgUserCheck = (Message) msg.obj;
			// The carried message is re-posted as is, so its own what picks the next case.
			activity.handler.sendMessage(msgUserCheck);
			break;
		case 3:
			activity.handler.sendMessage(activity.handler.obtainMessage(18 /* HIDE_LOADING */));
			activity.showDialog(3);
			break;
		case 4:
			activity.handler.sendMessage(activity.handler.obtainMessage(16 /* SHOW_LOADING */, R.string.cmn_msg_just_a_moment, 0));
			PicmateSettingActivity.postUpdate(activity);
			break;
		case 5:
		case 6:
			activity.handler.sendMessage(activity.handler.obtainMessage(18 /* HIDE_LOADING */));
			break;
		case 7:
            activity.handler.sendMessage(activity.handler.obtainMessage(16 /* SHOW_LOADING */, R.string.msg_now_webservice_loading, 0));
            PicmateSettingActivity.requestServiceStatus(activity);
            break;
		case 8:
			// A successful list result moves straight on to 10, which syncs services.
			activity.handler.sendMessage(activity.handler.obtainMessage(10));
			break;
		case 9:
			activity.handler.sendMessage(activity.handler.obtainMessage(18 /* HIDE_LOADING */));
			// The 4 is queued before the dialog opens but runs only after this case returns.
			activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_EQUIPMENT_LIST */));
			activity.showDialog(2);
			break;
		case 10:
			activity.handler.sendMessage(activity.handler.obtainMessage(16 /* SHOW_LOADING */, R.string.msg_now_webservice_loading, 0));
			PicmateSettingActivity.syncServices(activity);
			break;
		case 11:
			activity.handler.sendMessage(activity.handler.obtainMessage(18 /* HIDE_LOADING */));
			activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_EQUIPMENT_LIST */));
			activity.showDialog(1);
			break;
		case 12:
			activity.handler.sendMessage(activity.handler.obtainMessage(18 /* HIDE_LOADING */));
			activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_EQUIPMENT_LIST */));
			activity.showDialog(2);
			break;
		case 13:
			// Case 16 reads only arg1; the Boolean in obj is not used there.
			activity.handler.sendMessage(activity.handler.obtainMessage(16 /* SHOW_LOADING */, R.string.cmn_msg_just_a_moment, 0, Boolean.valueOf(false)));
			Message msgUnlinkItem = (Message) msg.obj;
			PicmateSettingActivity.requestEquipmentList(activity, msgUnlinkItem);
			break;
		case 14:
			activity.handler.sendMessage(activity.handler.obtainMessage(18 /* HIDE_LOADING */));
			Message msgUnlinkRegist = (Message) msg.obj;
			// The carried message becomes the obj of a 1, which hands it to login.
			activity.handler.sendMessage(activity.handler.obtainMessage(1, msgUnlinkRegist));
			break;
		case 15:
			activity.handler.sendMessage(activity.handler.obtainMessage(18 /* HIDE_LOADING */));
			activity.showDialog(4);
			break;
		case 16:
			// A show request while a dialog is up is ignored, so the first dialog's text stays.
			if (activity.dataHelper == null) {
				int resId = msg.arg1;
				activity.dataHelper = new PicmateProgressDialog(activity, activity, activity.getText(resId));
				activity.dataHelper.show();
			}
			break;
		// No case matches 17, so a message with that what does nothing.
		case 18:
			if (activity.dataHelper != null) {
				activity.dataHelper.dismiss();
				activity.dataHelper = null;
			}
			break;
		case 19:
			activity.showScreen(WebViewActivity.class, "WebViewActivityPicmateServiceRegist");
			break;
		}
	}

}
