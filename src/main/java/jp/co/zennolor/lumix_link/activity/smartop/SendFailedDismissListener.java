/*
 * When the send-failed dialog is dismissed, turns off connect-by-activity-group on the thumbnail
 * loader, and skips this when no loader exists.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class SendFailedDismissListener implements DialogInterface.OnDismissListener {
	final PlayModeActivity activity;

	SendFailedDismissListener(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		if (activity.thumbnailLoader != null) {
			activity.thumbnailLoader.setConnectByActivityGroup(false);
		}
	}
}
