/*
 * Dialog key listener that swallows the search and back keys, so neither reaches the dialog's own
 * key handling.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
        final LiveViewActivity activity;
        DialogKeyListener(LiveViewActivity activity) {
            this.activity = activity;
        }
        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {
            // Returning true marks the event as consumed, so back cannot dismiss the dialog; any
            // other key returns false and is handled as usual.
            if ((KeyEvent.KEYCODE_SEARCH == keyCode)
                    || (KeyEvent.KEYCODE_BACK == keyCode)) {
                return true;
            } else {
                return false;
            }
        }
    }
