/*
 * Reports a connection failure to the host activity with a fixed error code, whichever dialog
 * button was pressed.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

final class ErrorCodeClickListener implements DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	
	ErrorCodeClickListener( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		activity.onConnectFailed( -2146959358 );
	}
}
