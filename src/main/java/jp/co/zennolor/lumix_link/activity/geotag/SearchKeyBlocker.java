/*
 * Dialog key listener that consumes the search key and lets every other key through, by returning
 * true only for KEYCODE_SEARCH.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker
    implements DialogInterface.OnKeyListener
{
    final GeotagActivity activity;

    SearchKeyBlocker(GeotagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return android.view.KeyEvent.KEYCODE_SEARCH == keyCode;
    }
}
