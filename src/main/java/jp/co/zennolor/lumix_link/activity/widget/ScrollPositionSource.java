/*
 * Reports the Y that a scroll will end at; SnapScrollView uses it to detect the end of a scroll.
 */
package jp.co.zennolor.lumix_link.activity.widget;

public interface ScrollPositionSource {
    int getFinalY();
}
