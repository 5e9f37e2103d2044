/*
 * Asks the host activity to update its tab title, passing true and 0, whichever dialog button was
 * pressed.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

final class ReconnectClickListener implements android.content.DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	
	ReconnectClickListener( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		activity.updateTabTitle( true, 0 );
	}
}
