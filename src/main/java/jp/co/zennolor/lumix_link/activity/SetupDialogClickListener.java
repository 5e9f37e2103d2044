/*
 * Yes/no handler for a credential setup dialog. On the positive button it sends the setting's
 * encoded id and password through the camera controller, then saves the setting and connects. Any
 * other button only dispatches on the host activity's current state.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.setup.CredentialStore;

final class SetupDialogClickListener implements DialogInterface.OnClickListener
{
	final LumixLinkActivity activity;
	
	private final CredentialStore setting; 
	SetupDialogClickListener(LumixLinkActivity enclosing, CredentialStore argSetting )
	{
		activity = enclosing;
		setting = argSetting;
	}
	
	@Override
	public final void onClick( final DialogInterface dialoginterface, final int whichButton )
	{
		if( whichButton == YesNoDialog.positiveButtonId )
		{
			// The send comes before the save, so the camera controller must already be bound when
			// this runs.
			activity.cameraController.sendFilePath( setting.getEncodedId(), setting.getEncodedPassword() );
			LumixLinkActivity.saveSettingAndConnect( activity, setting );
		}
		else
		{
			activity.dispatchByState();
		}
	}
}
