package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

/**
 * OK on the Wi-Fi Direct send error (dialog 30). The pending items were already handed to picmate
 * as unsent, so the view only asks the camera for its current number again.
 */
final class WifiDirectErrorOkListener implements DialogInterface.OnClickListener {
	final PlayModeActivity activity;

	WifiDirectErrorOkListener(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.updateCurrentNumber();
	}
}
