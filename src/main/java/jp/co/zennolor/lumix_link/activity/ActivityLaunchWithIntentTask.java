/*
 * Launches a screen with a caller-supplied Intent. It applies the same back-stack rules and
 * Browsekey 2 reset as the plain launch task, but has no preference check or first-time dialog.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.utility.ActivityClassMapper;

final class ActivityLaunchWithIntentTask implements Runnable
{
	final LumixLinkActivity activity;
	
	private final String activityId;
	private final Class activityClass;
	private final Intent intent; 
	ActivityLaunchWithIntentTask( final LumixLinkActivity realActivity, final String argId, final Class kclass, final Intent object )
	{
		activity = realActivity;
		activityId = argId;
		activityClass = kclass;
		intent = object;
	}
	
	@Override
	public final void run()
	{
		// After clear and add, the stack holds exactly one entry, the contents screen id.
		if( activityId.equals( "PlaybackActivity" ) || activityId.equals( "PlayModeActivity" ) )
		{
			activity.activityStack.clear();
			activity.activityStack.add( "ContentsControlActivity" );
		}
		else
		{
			if( ActivityClassMapper.getActivityFlags( activityId ) == 0 )
			{
				activity.activityStack.clear();
			}
			else
			{
				activity.activityStack.add( activity.getLocalActivityManager().getCurrentId() );
			}
		}
		
		if( ActivityClassMapper.isPlaybackActivity( activityId ) && activity.browseIntent != null && activity.browseIntent.getIntExtra( "Browsekey", 1 ) == 2 )
		{
			activity.restartPending = false;
			// A failed prepare abandons the launch after the stack has already been changed.
			if( !activity.prepareHelper() )
			{
				return;
			}
			activity.connectionHelper.release();
			LumixLinkActivity.resetBrowseState( activity );
		}
		activity.startActivityWith( activityClass, activityId, intent );
	}
}
