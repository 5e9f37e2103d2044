/*
 * Swaps the embedded screen between two registered ids for four setup screens. Each screen class
 * is known under one id and a second id ending in Horizon. Whichever of the pair is current, the
 * same class is reopened under the other id, so repeated runs alternate between them. A current id
 * outside these eight pairs leaves the screen as it is.
 */
package jp.co.zennolor.lumix_link.activity;

import jp.co.zennolor.lumix_link.activity.setup.AgreementActivity;
import jp.co.zennolor.lumix_link.activity.setup.CameraLiveSettingActivity;
import jp.co.zennolor.lumix_link.activity.setup.ContentViewActivity;
import jp.co.zennolor.lumix_link.activity.setup.PictureJumpSetupActivity;

final class HorizonTabToggler implements Runnable
{
	final LumixLinkActivity activity;
	
	HorizonTabToggler( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void run()
	{
		// The current id is fetched again in each branch, and an id that matches no branch falls
		// through without effect.
		if( activity.getLocalActivityManager().getCurrentId().equals( "PictureJumpSetupActivity" ) )
		{
			// For example, with PictureJumpSetupActivity current, this reopens the same class as
			// PictureJumpSetupHorizon, and the next run returns it to PictureJumpSetupActivity.
			activity.openScreen( PictureJumpSetupActivity.class, "PictureJumpSetupHorizon" );
		}
		else if( activity.getLocalActivityManager().getCurrentId().equals( "PictureJumpSetupHorizon" ) )
		{
			activity.openScreen( PictureJumpSetupActivity.class, "PictureJumpSetupActivity" );
		}
		else if( activity.getLocalActivityManager().getCurrentId().equals( "AgreementActivity" ) )
		{
			activity.openScreen( AgreementActivity.class, "AgreementHorizon" );
		}
		else if( activity.getLocalActivityManager().getCurrentId().equals( "AgreementHorizon" ) )
		{
			activity.openScreen( AgreementActivity.class, "AgreementActivity" );
		}
		else if( activity.getLocalActivityManager().getCurrentId().equals( "CameraLiveSettingActivity" ) )
		{
			activity.openScreen( CameraLiveSettingActivity.class, "CameraLiveSettingHorizon" );
		}
		else if( activity.getLocalActivityManager().getCurrentId().equals( "CameraLiveSettingHorizon" ) )
		{
			activity.openScreen( CameraLiveSettingActivity.class, "CameraLiveSettingActivity" );
		}
		else if( activity.getLocalActivityManager().getCurrentId().equals( "ContentsViewActivity" ) )
		{
			activity.openScreen( ContentViewActivity.class, "ContentsViewHorizon" );
		}
		else if( activity.getLocalActivityManager().getCurrentId().equals( "ContentsViewHorizon" ) )
		{
			activity.openScreen( ContentViewActivity.class, "ContentsViewActivity" );
		}
	}
}
