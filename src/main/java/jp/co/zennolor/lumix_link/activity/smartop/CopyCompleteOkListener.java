/*
 * Picks the step after a copy from the activity's current package: two package values reopen
 * dialog 9, the local-save package does nothing, and any other shows dialog 30 or starts a Picmate
 * send.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class CopyCompleteOkListener implements android.content.DialogInterface.OnClickListener {

	final PlayModeActivity activity;

	CopyCompleteOkListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {

		// currentPackage must be non-null, because equals is called on it.
		if (activity.currentPackage.equals(activity.picmatePackage)) {
			activity.removeDialog(9);
			activity.showDialog(9);
		} else if (activity.currentPackage.equals("jp.co.panaconic.lumix_link.activity.picmate")) {
			activity.removeDialog(9);
			activity.showDialog(9);
		} else if (activity.currentPackage.equals(activity.saveLocalPackage)) {

		} else if (!activity.wifiChecker.isNetworkUnavailable()) {
			activity.showDialog(30);
		} else {
			activity.startPicmateSend(activity.picmateClient);
		}
	}
}
