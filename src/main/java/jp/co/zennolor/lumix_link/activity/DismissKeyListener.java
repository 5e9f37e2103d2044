/*
 * Consumes the search and back keys so they never reach the dialog's default handling. Every other
 * key returns false and is handled normally.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissKeyListener implements DialogInterface.OnKeyListener
{
	final LumixLinkActivity activity;
	
	DismissKeyListener( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	
	@Override
	public final boolean onKey( final DialogInterface dialog, final int keyCode, final KeyEvent event )
	{
		// Returning true marks the key as handled for both its down and up events.
		if( KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode )
		{
			return true;
		}
		return false;
	}
}
