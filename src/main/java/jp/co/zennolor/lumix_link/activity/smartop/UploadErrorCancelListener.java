/*
 * On cancelling the upload error dialog, turns off connect-by-activity-group through the static
 * ConnectAction setter, but only when the activity has a thumbnail loader.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.utility.ConnectAction;

final class UploadErrorCancelListener implements DialogInterface.OnCancelListener {
	final PlayModeActivity activity;

	UploadErrorCancelListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		if (activity.thumbnailLoader != null)
			ConnectAction.setConnectByActivityGroup(false);
	}
}
