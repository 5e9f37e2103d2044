/*
 * Prepares browsing, marks a restart as pending and then runs play-mode handling.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

final class ForceExitClickListener implements DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	
	ForceExitClickListener( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		LumixLinkActivity.prepareBrowse( activity );
		// The contents browse handler later reads this flag and takes the direct browsing branch.
		activity.restartPending = true;
		activity.handlePlayMode();
	}
}
