/*
 * Hands control to the host activity's play-mode handling, whichever dialog button was pressed.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final LumixLinkActivity activity;

	CancelClickListener(LumixLinkActivity enclosing )
	{
		activity = enclosing;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.handlePlayMode();
	}
}
