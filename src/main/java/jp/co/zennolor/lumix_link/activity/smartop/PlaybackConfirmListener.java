/*
 * Confirm handler that swaps the start dialog for the progress dialog and then starts movie
 * playback.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class PlaybackConfirmListener implements DialogInterface.OnClickListener {

	final PlaybackActivity activity;

	PlaybackConfirmListener(PlaybackActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startDialog.dismiss();
		activity.progressDialog.show();
		// Must precede playback, since the view's start, pause and seekTo do nothing until ready
		// is set.
		activity.videoView.enablePlayback();
		activity.startMoviePlayback(activity.surfaceHolder);
	}
}
