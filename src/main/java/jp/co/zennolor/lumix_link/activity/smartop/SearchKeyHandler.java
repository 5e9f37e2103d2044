/*
 * Dialog key listener that consumes the search key, on press and release alike, so it has no
 * effect on the dialog; every other key gets default handling.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyHandler implements DialogInterface.OnKeyListener {
	final PicmateSendDetailActivity activity;

	SearchKeyHandler(PicmateSendDetailActivity act) {
		activity = act;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return (KeyEvent.KEYCODE_SEARCH == keyCode);
	}
}
