/*
 * On a click, leaves the play screen for ContentsControlActivity. It reuses the activity's own
 * launch intent and adds the current browseKey under "Browsekey".
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.content.Intent;

final class CameraStateDialogListener implements DialogInterface.OnClickListener {
	final PlayModeActivity activity;

	CameraStateDialogListener(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichContentsControl5){
		final Intent intent = activity.getIntent();
		// startParentActivity gets the intent before the extra is added, and that same object is
		// then changed and passed on.
		activity.startParentActivity(intent);
		// Passes the current browseKey unchanged, unlike NoInternetOkListener, which forces
		// it to 1 first.
		intent.putExtra("Browsekey", activity.browseKey);
		activity.showScreenWithIntent(ContentsControlActivity.class,"ContentsControlActivity", intent);
	}
}
