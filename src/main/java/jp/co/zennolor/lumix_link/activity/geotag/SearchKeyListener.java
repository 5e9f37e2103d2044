/*
 * Same search-key filter as SearchKeyBlocker: true consumes KEYCODE_SEARCH, and false leaves all
 * other keys to the dialog's normal handling.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener
{
    final GeotagActivity activity;

    SearchKeyListener(GeotagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // SEARCHボタンを無効とする
        return android.view.KeyEvent.KEYCODE_SEARCH == keyCode;
    }
}
