/*
 * Opens the contents view screen when its preference is tapped, passing
 * PicmateContentsViewActivity and its simple class name to the settings activity's showScreen.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.preference.Preference;

// Contents View選択時
final class PicmateContentsViewClickListener implements Preference.OnPreferenceClickListener {
    
    final PicmateSettingActivity activity;

    PicmateContentsViewClickListener( PicmateSettingActivity settingActivity )
    {
        activity = settingActivity;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.showScreen(PicmateContentsViewActivity.class, PicmateContentsViewActivity.class.getSimpleName());
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
