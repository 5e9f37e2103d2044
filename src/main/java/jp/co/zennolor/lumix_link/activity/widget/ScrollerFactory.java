package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.os.Build;
import android.widget.ScrollView;

import java.lang.reflect.Field;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Gives a ScrollView a scroller that can be asked where a fling ends: an OverScroller from 2.3
 * (API 9) on, a Scroller before. The ScrollView itself has no public way to tell.
 */
final class ScrollerFactory {

    /**
     * Puts the new scroller in place of the view's own, so the view's flings and smooth scrolls
     * run on it. Should that fail, the scroller is returned anyway and only reports 0.
     */
    static ScrollPositionSource create(ScrollView view, Context context) {
        ScrollPositionSource scroller;
        if (Build.VERSION.SDK_INT >= 9) {
            scroller = new DrumPickerOverScroller2_3(context);
        } else {
            scroller = new DrumPickerOverScroller(context);
        }
        try {
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(view, scroller);
        } catch (Exception e) {
            DebugLog.error("ScrollerFactory", "scroller not replaced: " + e);
        }
        return scroller;
    }
}
