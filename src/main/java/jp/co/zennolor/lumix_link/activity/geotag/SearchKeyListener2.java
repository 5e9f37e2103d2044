/*
 * Stops the search key from acting on the interval dialog and lets every other key through.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * searchキー無効
 */
final class SearchKeyListener2 implements DialogInterface.OnKeyListener {
    final GeotagHandler handler;

    SearchKeyListener2(final GeotagHandler h) {
        this.handler = h;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        // Returning true consumes the search key; returning false leaves the dialog's usual
        // handling of the key in place.
        if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            // searchキー無効
            return true;
        }
        // それ以外を通す
        return false;
    }
}
