/*
 * Runs the equipment info screen's request steps as numbered messages. Most steps first send 13
 * (show progress) or 15 (close progress) to the activity's handler. They then call a static
 * EquipmentInfoActivity method, forward a wrapped Message, show a dialog or save album data.
 * Messages 13, 14 and 15 own the progress dialog field: 13 creates it only when none is open, 14
 * sets its progress, and 15 dismisses it and clears it. In the status check, 16 starts it,
 * PicmateResultCallback posts 17 with the pending message on a true result or 18 otherwise, and 17
 * resends that message as 1 for login.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;

/**
 * EquipmentInfoHandler
 */
final class EquipmentInfoHandler extends Handler {
    /** EquipmentInfoActivity. */
	final EquipmentInfoActivity activity;

	/**
	 * Constructor
	 * @param equipmentinfoactivity EquipmentInfoActivity
	 */
    EquipmentInfoHandler(EquipmentInfoActivity equipmentinfoactivity) {
        super();
        activity = equipmentinfoactivity;
    }

    /**
	 * Handle message from handler.
     * @param msg Message 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;

        // obj carries the Message that loginPicmate is given.
        case 1:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            Message msg2 = (Message)msg.obj;
            EquipmentInfoActivity.loginPicmate(activity, msg2);
            break;
        case 2:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            msg2 = (Message)msg.obj;
            activity.handler.sendMessage(msg2);
        	break;
        case 3:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            activity.showDialog(6);
        	break;
        case 4:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            EquipmentInfoActivity.notifyNetworkUnavailable(activity);
        	break;
        case 5:
        case 6:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
       		break;
        // obj is an AlbumInfo: 7 registers it as an album and 10 as a device, both behind the same
        // progress message.
        case 7:
        case 10:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            AlbumInfo info = (AlbumInfo)msg.obj;
            if (msg.what == 7) {
                EquipmentInfoActivity.registerAlbum(activity, info);
            }
            if (msg.what == 10) {
       			EquipmentInfoActivity.registerDevice(activity, info);
       		}
       		break;
        // On a successful registration, the album name, address and access are saved, with the
        // name also stored as the last registered equipment, and commit writes them before the
        // modal dialog is dismissed.
        case 8:
        case 11:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            activity.handler.sendMessage(activity.handler.obtainMessage(4));
            info = (AlbumInfo)msg.obj;
            String albumName = info.getName();
            String albumAddress = info.getAddress();
            String albumAccess = info.getAccess();
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString("PicmateAlbumName", albumName);
            editor.putString("PicmateAlbumAddress", albumAddress);
            editor.putString("PicmateAlbumAccess", albumAccess);
            editor.putString("PicmateLastRegistAvEquipment", albumName);
            editor.commit();
            activity.modalDialog.dismiss();
         	break;
        case 9:
        // arg1 holds the id of the dialog to show.
        case 12:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            int dialogType = msg.arg1;
            activity.showDialog(dialogType);
         	break;
        case 13:
            // A 13 that arrives while a dialog is already open is ignored, so dialogs never stack;
            // arg1 is the string resource id of its message.
            if (activity.progressDialog == null) {
                int resId = msg.arg1;
                activity.progressDialog = new BlockingProgressDialog(activity, activity, activity.getText(resId));
                activity.progressDialog.show();
            }
        	break;
        case 14:
            if (activity.progressDialog != null) {
                int progress = msg.arg1;
                activity.progressDialog.setProgress(progress);
            }
            break;
        case 15:
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                // Cleared so that the next 13 creates a new dialog.
                activity.progressDialog = null;
            }
            break;
        case 16:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0, Boolean.valueOf(false)));
        	Message msg3 = (Message)msg.obj;
            EquipmentInfoActivity.checkStatus(activity, msg3);
            break;
        // Reached after a successful status check; the pending message is sent on as 1, which runs
        // the login.
        case 17:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
        	msg3 = (Message)msg.obj;
            activity.handler.sendMessage(activity.handler.obtainMessage(1, msg3));
        	break;
        case 18:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            activity.showDialog(5);
        	break;
        }
    }
}
