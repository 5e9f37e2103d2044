/*
 * On a tap of its preference, records in the settings activity's shared preferences that the flow
 * is switching to login, then opens the login screen through showScreen.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.SharedPreferences;
import android.preference.Preference;

// ログインボタン選択時
final class PicmateLoginClickListener implements Preference.OnPreferenceClickListener {
    
    final PicmateSettingActivity activity;

    PicmateLoginClickListener( PicmateSettingActivity settingActivity )
    {
        activity = settingActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // id管理からログインへ切り替わる旨を保持
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putBoolean("PicmateManageEquipmentId", true);
        // commit writes synchronously, so the flag is stored before showScreen runs.
        editor.commit();
        activity.showScreen(LoginActivity.class, LoginActivity.class.getSimpleName());
        return true;
    }
}
