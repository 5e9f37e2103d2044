/*
 * Dialog key listener that consumes the back key, on press and release alike, so the key cannot
 * dismiss the dialog; every other key gets default handling.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final PicmateSendDetailActivity activity;

	BackKeyListener(PicmateSendDetailActivity act) {
		activity = act;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return (KeyEvent.KEYCODE_BACK == keyCode);
	}
}
