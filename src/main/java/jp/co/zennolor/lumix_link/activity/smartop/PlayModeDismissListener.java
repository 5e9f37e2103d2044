package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class PlayModeDismissListener implements DialogInterface.OnDismissListener {
	final PlayModeActivity activity;

	PlayModeDismissListener(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		// Without a camera control there is nothing to reset, so dismissing does nothing.
		if (activity.cameraControl != null) {
			activity.cameraControl.setConnectByActivityGroup(false);
		}
	}
}
