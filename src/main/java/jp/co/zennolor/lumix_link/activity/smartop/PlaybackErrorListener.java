/*
 * On the playback error dialog's button, dismisses the activity's error dialog and switches to the
 * play-mode screen.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class PlaybackErrorListener implements DialogInterface.OnClickListener {

	final PlaybackActivity activity;

	PlaybackErrorListener(PlaybackActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// errorDialog must be set before this runs, or dismiss throws NullPointerException.
		activity.errorDialog.dismiss();
		activity.showScreen(PlayModeActivity.class, "PlayModeActivity");
	}

}
