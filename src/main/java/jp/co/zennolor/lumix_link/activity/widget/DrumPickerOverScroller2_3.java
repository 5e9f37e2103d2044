/*
 * Same role as DrumPickerOverScroller but built on the platform OverScroller; both implement
 * ScrollPositionSource, and fling passes its arguments to OverScroller unchanged.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Scroller used by the drum picker, based on the platform OverScroller.
 */
class DrumPickerOverScroller2_3 extends OverScroller implements
        ScrollPositionSource {

    public DrumPickerOverScroller2_3(Context context) {
        super(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
                maxY);
    }

}
