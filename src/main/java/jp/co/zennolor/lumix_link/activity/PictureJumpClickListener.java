/*
 * Opens the picture-jump setup screen after pushing the contents screen id onto the host
 * activity's back stack.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.setup.PictureJumpSetupActivity;

final class PictureJumpClickListener implements DialogInterface.OnClickListener {
	final LumixLinkActivity activity;

	PictureJumpClickListener(LumixLinkActivity enclosing )
	{
		activity = enclosing;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The push comes before openScreen, so the entry is already on the stack when the setup
		// screen opens.
		activity.activityStack.add( "ContentsControlActivity" );
		activity.openScreen( PictureJumpSetupActivity.class, "PictureJumpSetupActivity" );
	}
}
