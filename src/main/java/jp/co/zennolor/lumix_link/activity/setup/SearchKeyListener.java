/*
 * Dialog key listener that reports key code 84 as handled and lets every other key through
 * unconsumed.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
	final CameraLiveSettingGh3Activity activity;

	SearchKeyListener(CameraLiveSettingGh3Activity activity) {
		this.activity = activity;
	}

	// Consumes the search key.
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return (84 == keyCode);
	}
}
