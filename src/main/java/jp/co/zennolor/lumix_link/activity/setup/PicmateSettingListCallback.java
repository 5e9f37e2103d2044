/*
 * Stores the equipment list from a finished request on the activity and posts 8 on code 0; any
 * other code posts 9 and leaves equipmentList untouched.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class PicmateSettingListCallback implements ResultCallback {
    final PicmateSettingActivity activity;

    PicmateSettingListCallback(PicmateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, int resultCode) {
        if (resultCode == 0) {
            List raw = (List) result;
            // The list is kept by reference, with no check of its element type.
            activity.equipmentList = raw;
            activity.handler.sendMessage(activity.handler.obtainMessage(8));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(9 /* DIALOG_SETTING_LIST_ERROR */));
        }
    }
}
