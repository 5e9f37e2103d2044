/*
 * Opens the contents screen, either directly for browsing or after resetting the camera session,
 * and then empties the shared back stack.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;
import jp.co.zennolor.lumix_link.activity.smartop.ContentsControlActivity;

final class ContentsBrowseClickListener implements DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	
	ContentsBrowseClickListener( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		// The exif info comes from the camera controller's last result, and a null value alone
		// never selects the first branch.
		final CameraInfo info = activity.cameraController.getResult().getExifInfo();
		// A pending restart or a disconnected camera goes straight to browsing the phone with
		// Browsekey 1. Otherwise the session is reset first and the camera's contents open.
		if( activity.restartPending || ( info != null && info.isDisconnected() ) )
		{
			LumixLinkActivity.prepareBrowse( activity );
			final Intent intent = new Intent();
			intent.putExtra( "Browsekey", 1 );
			activity.startActivityWith( ContentsControlActivity.class, "ContentsControlActivity", intent );
		}
		else
		{
			activity.restartPending = false;
			LumixLinkActivity.resetSession( activity );
			// If the helper cannot be prepared, no screen opens, but the stack is still cleared
			// below.
			if( activity.prepareHelper() )
			{
				activity.connectionHelper.release();
				LumixLinkActivity.resetBrowseState( activity );
				activity.startActivity2( ContentsControlActivity.class, "ContentsControlActivity" );
			}
		}
		// This runs on both paths, after any launch.
		LumixLinkActivity.activityStack.clear();
	}
}
