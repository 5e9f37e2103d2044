/*
 * Handles the yes/no dialog. On yes it rebuilds and shows dialog 1, then starts the camera
 * session's slideshow over the activity's selected items. No and any other button do nothing.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final PlayModeActivity activity;

	DeleteConfirmListener(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (which == YesNoDialog.BUTTON_POSITIVE) {
			// Removing first makes showDialog build dialog 1 again instead of reusing the
			// activity's cached instance.
			activity.removeDialog(1);
			activity.showDialog(1);
			// Runs after the dialog is shown, so dialog 1 is already up when the slideshow starts.
			activity.cameraSession.startSlideshow(activity, activity.selectedItems);
		} else if (which == YesNoDialog.BUTTON_NEGATIVE) {
		}
	}
}
