/*
 * Dialog key filter that swallows the search and back keys, so they never reach the dialog's
 * default handling, such as back closing it; every other key passes through.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener that consumes the search (84) and back (4) keys.
 */
final class SearchBackKeyBlocker implements android.content.DialogInterface.OnKeyListener {

    final LumixLinkActivity activity;

    SearchBackKeyBlocker(LumixLinkActivity lumixLinkActivity) {
        activity = lumixLinkActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return 84 == keyCode || 4 == keyCode;
    }
}
