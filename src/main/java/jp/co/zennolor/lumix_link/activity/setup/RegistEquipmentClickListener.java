/*
 * Opens the equipment registration screen when its preference is tapped, by having the settings
 * activity show RegistEquipmentActivity under its simple class name.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.preference.Preference;

// 機器登録選択時
final class RegistEquipmentClickListener implements Preference.OnPreferenceClickListener {
        
    final PicmateSettingActivity activity;

    RegistEquipmentClickListener( PicmateSettingActivity settingActivity )
    {
        activity = settingActivity;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.showScreen(RegistEquipmentActivity.class, RegistEquipmentActivity.class.getSimpleName());
        // true marks the click handled.
        return true;
    }
}
