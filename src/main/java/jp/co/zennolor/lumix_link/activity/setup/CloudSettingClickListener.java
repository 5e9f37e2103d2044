/*
 * Opens the cloud settings screen when its preference is tapped, by asking the owning settings
 * activity's showScreen to present CloudSettingActivity under its simple class name.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.preference.Preference;

// Cloud Setting選択時
final class CloudSettingClickListener implements Preference.OnPreferenceClickListener {
        
    final PicmateSettingActivity activity;

    CloudSettingClickListener( PicmateSettingActivity settingActivity )
    {
        activity = settingActivity;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.showScreen(CloudSettingActivity.class, CloudSettingActivity.class.getSimpleName());
        // Returning true reports the click as handled.
        return true;
    }
}
