/*
 * Chooses the action by target id. The contents screen goes to play-mode handling, and any other
 * target, null included, restarts the session.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

final class ContentsExitClickListener implements DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	private final String targetId; 
	ContentsExitClickListener( final LumixLinkActivity realActivity, final String argTargetId )
	{
		activity = realActivity;
		targetId = argTargetId;
	}
	
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		// The null check sends a missing target down the restart path instead of throwing.
		if( targetId != null && targetId.equals( "ContentsControlActivity" ) )
		{
			activity.handlePlayMode();
		}
		else
		{
			LumixLinkActivity.restartSession( activity );
		}
	}
}
