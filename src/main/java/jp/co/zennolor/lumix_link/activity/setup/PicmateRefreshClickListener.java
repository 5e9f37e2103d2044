/*
 * On a tap of its preference, builds a message with what 7 and empty arguments and posts it to the
 * settings activity's handler as the obj of message 13.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;
import android.preference.Preference;

// 後続処理のメッセージを包んでハンドラへ送る
final class PicmateRefreshClickListener implements Preference.OnPreferenceClickListener {
    
    final PicmateSettingActivity activity;

    PicmateRefreshClickListener( PicmateSettingActivity settingActivity )
    {
        activity = settingActivity;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // A fresh Message is built instead of using obtainMessage because it is not sent here,
        // only carried as the payload of message 13.
        Message listMsg = new Message();
        listMsg.what = 7;
        listMsg.arg1 = 0;
        listMsg.arg2 = 0;
        listMsg.obj = null;
        activity.handler.sendMessage(activity.handler.obtainMessage(13, listMsg));
        return true;
    }
}
