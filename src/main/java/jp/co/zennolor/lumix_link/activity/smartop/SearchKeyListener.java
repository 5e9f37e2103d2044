/*
 * Consumes the search key for the dialog, both when it is pressed and when it is released, so only
 * other keys reach default dialog handling.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
	final PicmateSendDetailActivity activity;
	
	SearchKeyListener(PicmateSendDetailActivity act) {
		activity = act;
	}

	@Override
	public final boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
		return (KeyEvent.KEYCODE_SEARCH == keyCode);
	}
}
