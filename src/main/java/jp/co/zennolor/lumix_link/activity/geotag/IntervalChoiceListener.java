/*
 * Passes the index of each tapped dialog item to the handler's interval listener, so the choice is
 * known before OK is pressed.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.DialogInterface;

/**
 * 記録間隔ダイアログの項目選択リスナ
 */
final class IntervalChoiceListener implements
        DialogInterface.OnClickListener {
    final GeotagHandler handler;

    IntervalChoiceListener(GeotagHandler h) {
        this.handler = h;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.listener.setInterval(which);
    }
}
