/*
 * Consumes the search and back keys for a dialog. All other keys return false and get default
 * handling.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchBackKeyListener implements DialogInterface.OnKeyListener {
	final LumixLinkActivity activity;

	SearchBackKeyListener(LumixLinkActivity enclosing )
	{
		activity = enclosing;
	}
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode)
        {
            return true;
        }
		return false;
	}

}
