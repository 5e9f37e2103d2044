/*
 * Sets browse key 1, starts the parent activity with the current intent, then puts that key into
 * the same intent and opens the contents screen with it.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.content.Intent;

final class NoInternetOkListener implements DialogInterface.OnClickListener {
	final PlayModeActivity activity;

	NoInternetOkListener(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which){
		final Intent intent = activity.getIntent();
		activity.browseKey = 1;
		activity.startParentActivity(intent);
		intent.putExtra("Browsekey", activity.browseKey);
		activity.showScreenWithIntent(ContentsControlActivity.class,"ContentsControlActivity", intent);
	}
}
