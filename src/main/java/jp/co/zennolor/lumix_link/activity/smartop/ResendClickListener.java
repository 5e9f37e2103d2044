/*
 * On any button press, marks the activity's own intent as a resend and copies Browsekey from the
 * parent intent when present. It then starts the parent activity with that intent and goes back.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.content.Intent;

final class ResendClickListener implements DialogInterface.OnClickListener {
	final PicmateSendDetailActivity activity;

	ResendClickListener(PicmateSendDetailActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent parentIntent = activity.getIntent();
		if (parentIntent != null) {
			Intent jumpIntent = activity.getParentIntent();
			if (jumpIntent != null && jumpIntent.hasExtra("Browsekey")) {
				parentIntent.putExtra("Browsekey",
							jumpIntent.getIntExtra("Browsekey", 1));
			}
			parentIntent.putExtra("Resendkey", true);
			activity.startParentActivity(parentIntent);
		}
		// This runs even when getIntent() returned null and nothing was started.
		activity.onBackPressed();
	}
}
