/*
 * Switches the host activity's embedded screen to a given id and class, and adjusts its back stack
 * first. The first request for the contents screen while both stored flags are true shows dialog 1
 * instead and clears CommonPlayMode, so the next run goes on to launch. Playback and play-mode ids
 * reset the stack to the contents screen. Other ids either clear the stack or push the current
 * screen, depending on their mapped flags.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.zennolor.lumix_link.activity.utility.ActivityClassMapper;

final class ActivityLaunchTask implements Runnable
{
	final LumixLinkActivity activity;
	
	private final String activityId;
	private final Class activityClass;
	
	ActivityLaunchTask( final LumixLinkActivity realActivity, final String argId, final Class kclass )
	{
		activity = realActivity;
		activityId = argId;
		activityClass = kclass;
	}
	
	@Override
	public final void run()
	{
		// Both flags default to true when they are absent from the private preference file.
		final SharedPreferences Setting = activity.getSharedPreferences( "jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE );
		final boolean initflag = Setting.getBoolean( "PlayPictureJumpInit", true );
		final boolean modeflag = Setting.getBoolean( "CommonPlayMode", true );
		if( activityId.equals( "ContentsControlActivity" ) && initflag && modeflag )
		{
			activity.showDialog( 1 );
			final SharedPreferences.Editor editor = Setting.edit();
			editor.putBoolean( "CommonPlayMode", false );
			editor.commit();
		}
		else
		{
			if( activityId.equals( "PlaybackActivity" ) || activityId.equals( "PlayModeActivity" ) )
			{
				activity.activityStack.clear();
				activity.activityStack.add( "ContentsControlActivity" );
			}
			else
			{
				// A flag value of zero discards the history, and any other value pushes the
				// current screen id.
				if( ActivityClassMapper.getActivityFlags( activityId ) == 0 )
				{
					activity.activityStack.clear();
				}
				else
				{
					activity.activityStack.add( activity.getLocalActivityManager().getCurrentId() );
				}
			}
			
			// Browsekey defaults to 1 when missing, so this path runs only when the browse intent
			// explicitly carries 2. If prepareHelper fails, nothing is launched, but the stack
			// changes made above remain.
			if( ActivityClassMapper.isPlaybackActivity( activityId ) && activity.browseIntent != null && activity.browseIntent.getIntExtra( "Browsekey", 1 ) == 2 )
			{
				activity.restartPending = false;
				if( !activity.prepareHelper() )
				{
					return;
				}
				activity.connectionHelper.release();
				LumixLinkActivity.resetBrowseState( activity );
			}
			activity.startActivity2( activityClass, activityId );
		}
	}
}
