/*
 * Dialog key filter that consumes only the search key; returning false for every other code,
 * including back, leaves normal dialog handling in place.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener that consumes the search key (keycode 84).
 */
final class SearchKeyBlocker implements android.content.DialogInterface.OnKeyListener {

    final LumixLinkActivity activity;

    SearchKeyBlocker(LumixLinkActivity lumixLinkActivity) {
        activity = lumixLinkActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return 84 == keyCode;
    }
}
