/*
 * Refreshes the embedded connection-setup screen if it is the one currently showing. On any other
 * screen the click does nothing.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;

final class ConnectionSetupClickListener implements DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	
	ConnectionSetupClickListener( final LumixLinkActivity realActivity )
	{
		activity = realActivity;
	}
	
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		if( activity.getLocalActivityManager().getCurrentId().equals( "ConnectionSetupActivity" ) )
		{
			// The current embedded activity is cast to the base screen class, which provides
			// onRefresh.
			final LumixLinkBaseActivity setupActivity = (LumixLinkBaseActivity) activity.getLocalActivityManager().getActivity( activity.getLocalActivityManager().getCurrentId() );
			setupActivity.onRefresh();
		}
	}
}
