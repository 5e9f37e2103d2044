/*
 * On any button, asks the picmate controller to connect with the selected setting's id and
 * password, then lets the host activity act on its current state.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

final class ConnectClickListener implements DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	
	ConnectClickListener( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		// The controller stays null until its service binds, and the state dispatch runs either
		// way.
		if( activity.picmateController != null )
		{
			activity.picmateController.connect( activity.selectedSetting.getId(), activity.selectedSetting.getPassword() );
		}
		activity.dispatchByState();
	}
}
