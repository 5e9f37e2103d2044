/*
 * Receives the camera service binder, opens two sessions from it and sends the stored name through
 * the first one. Connection setup starts only once this connection and the picmate connection have
 * both set their controllers, so whichever binds second calls initConnection.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;

final class CameraServiceConnection implements ServiceConnection
{
	final LumixLinkActivity activity;
	
	CameraServiceConnection( final LumixLinkActivity enclosing )
	{
		activity = enclosing;
	}
	
	@Override
	public final void onServiceConnected( final ComponentName compname, final IBinder ibinder )
	{
		final CameraServiceBinder cameraapi = (CameraServiceBinder) ibinder;
		activity.cameraController = cameraapi.createSession();
		activity.localCameraController = cameraapi.createSession();
		// The name falls back to the device model when no DlnaName preference is stored.
		final SharedPreferences dlnanameval = PreferenceManager.getDefaultSharedPreferences( activity.appContext );
		final String namevalue = dlnanameval.getString( "DlnaName", Build.MODEL );
		activity.cameraController.sendText( namevalue );
		if( activity.cameraController != null && activity.picmateController != null )
		{
			activity.initConnection();
		}
	}
	
	/**
	 * Disconnects are ignored, so the controllers keep their last values.
	 */
	@Override
	public final void onServiceDisconnected( final ComponentName componentname )
	{
	}
}
