/*
 * Dialog click handler that ignores which button was pressed and forwards a back press to the
 * parent of the given ConnectionSetupActivity, which must be a LumixLinkActivity for the cast to
 * succeed.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;

final class BackPressClickListener implements DialogInterface.OnClickListener {

	final ConnectionSetupActivity activity;

	BackPressClickListener(ConnectionSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		((LumixLinkActivity) activity.getParent()).onBackPressed();
	}
}
