/*
 * Receives picture-style changes, either one adjustment by index or all values at once.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface StyleChangeListener {
    void onStyleChanged(int styleIndex, int value);

    void onStylesChanged(int[] values);
}
