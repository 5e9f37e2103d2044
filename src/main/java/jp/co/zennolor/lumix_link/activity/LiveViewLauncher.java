/*
 * Opens the live view screen in the host activity on any button, and leaves the back stack to
 * startActivity2.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

final class LiveViewLauncher implements DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	
	LiveViewLauncher( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		activity.startActivity2( LiveViewActivity.class, "LiveViewActivity" );
	}
}
