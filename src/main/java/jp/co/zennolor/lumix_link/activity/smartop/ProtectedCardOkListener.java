package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

/**
 * Click listener for a dialog button that does nothing; the play-mode activity it keeps is never
 * read.
 */
final class ProtectedCardOkListener implements android.content.DialogInterface.OnClickListener {

	final PlayModeActivity activity;

	ProtectedCardOkListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
