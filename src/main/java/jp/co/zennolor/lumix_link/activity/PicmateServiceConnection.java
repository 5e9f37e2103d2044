/*
 * Receives the picmate service binder and stores its API on the host activity. As with the camera
 * connection, setup starts only when both controllers are present, so whichever service binds
 * second calls initConnection.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;

final class PicmateServiceConnection implements ServiceConnection
{
	final LumixLinkActivity activity;
	
	PicmateServiceConnection( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void onServiceConnected( final ComponentName componentname, final IBinder ibinder )
	{
		final PicmateBinder picmateapi = (PicmateBinder) ibinder;
		activity.picmateController = picmateapi.getApi();
		
		if( activity.cameraController != null && activity.picmateController != null )
		{
			activity.initConnection();
		}
	}
	
	/**
	 * Disconnects are ignored, so the stored controller stays set.
	 */
	@Override
	public final void onServiceDisconnected( final ComponentName componentname )
	{
	}
}
