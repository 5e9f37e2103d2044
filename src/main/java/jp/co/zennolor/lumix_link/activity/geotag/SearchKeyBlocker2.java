/*
 * Dialog key listener that consumes the search key, on both press and release, by returning true
 * for it; every other key returns false and is handled normally.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker2 implements DialogInterface.OnKeyListener
{
    final GeotagActivity activity;

    SearchKeyBlocker2(GeotagActivity geotagactivity)
    {
        super();
        activity = geotagactivity;
    }

    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        return android.view.KeyEvent.KEYCODE_SEARCH == i;
    }
}
