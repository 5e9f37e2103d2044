/*
 * Opens PictureJumpSetupActivity through the setting activity's showScreen when its preference is
 * clicked, and returns true so the click counts as handled.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.preference.Preference;

final class PictureJumpClickListener implements Preference.OnPreferenceClickListener {
	
	final SmartOperationSettingActivity activity;
	
	PictureJumpClickListener(SmartOperationSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		activity.showScreen(PictureJumpSetupActivity.class, "PictureJumpSetupActivity");
		return true;
	}
}
