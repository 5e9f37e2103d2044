/*
 * Fling-capable scroller for the drum picker that adds the ScrollPositionSource interface to
 * DrumPickerBaseScroller; fling hands every argument unchanged to the base class.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;

/**
 * Scroller used by the drum picker.
 */
class DrumPickerOverScroller extends DrumPickerBaseScroller implements
        ScrollPositionSource {

    public DrumPickerOverScroller(Context context) {
        super(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
                maxY);
    }

}
