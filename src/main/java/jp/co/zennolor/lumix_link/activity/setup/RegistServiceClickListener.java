/*
 * Opens the service registration screen when its preference is tapped, passing
 * RegistServiceActivity and its simple class name to the settings activity's showScreen; returning
 * true marks the click handled.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.preference.Preference;

// サービスの登録時
final class RegistServiceClickListener implements Preference.OnPreferenceClickListener {
        
    final PicmateSettingActivity activity;

    RegistServiceClickListener( PicmateSettingActivity settingActivity )
    {
        activity = settingActivity;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.showScreen(RegistServiceActivity.class, RegistServiceActivity.class.getSimpleName());
        return true;
    }
}
