/*
 * Opens dialog 3 on the host activity when any button of the current dialog is pressed.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

final class ShowDialogClickListener implements DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	
	ShowDialogClickListener( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		activity.showDialog( 3 );
	}
}
