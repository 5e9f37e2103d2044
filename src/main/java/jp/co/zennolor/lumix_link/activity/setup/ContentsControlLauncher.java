/*
 * Dialog click handler for CameraLiveSettingGh3Activity that moves to the contents control screen.
 * It first copies the parent intent's Browsekey extra onto the activity's own intent.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.smartop.ContentsControlActivity;

final class ContentsControlLauncher implements DialogInterface.OnClickListener {
	final CameraLiveSettingGh3Activity activity;

	ContentsControlLauncher(CameraLiveSettingGh3Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent ownIntent = this.activity.getIntent();
		if (null != ownIntent) {
			Intent parentIntent = this.activity.getParentIntent();
			if ((null != parentIntent) && parentIntent.hasExtra("Browsekey")) {
				// hasExtra is checked first, so the default of 1 is not what gets copied.
				ownIntent.putExtra("Browsekey", parentIntent.getIntExtra("Browsekey", 1));
			}
			this.activity.startParentActivity(ownIntent);
		}
		// Runs even when the own intent is null, passing that null intent on.
		this.activity.showScreenWithIntent(ContentsControlActivity.class, "ContentsControlActivity", ownIntent);
	}
}
