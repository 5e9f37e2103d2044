/*
 * Progress dialog that takes its message from a string resource id and cannot be cancelled. It
 * swallows the search key and passes every other key to the default dialog handling.
 */
package jp.co.zennolor.lumix_link.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class WaitProgressDialog extends ProgressDialog
{
	final LumixLinkActivity activity;
	
	public WaitProgressDialog( LumixLinkActivity enclosing, Context context, final int messageId )
	{
		super(context);
		activity = enclosing;
		setMessage( context.getString(messageId) );
		setIndeterminate( false );
		// Because the dialog cannot be cancelled, the back key does not close it, and it stays up
		// until dismissed in code.
		setCancelable( false );
	}

	@Override
	public final boolean dispatchKeyEvent( final KeyEvent event )
	{
		if( KeyEvent.KEYCODE_SEARCH == event.getKeyCode() )
		{
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
