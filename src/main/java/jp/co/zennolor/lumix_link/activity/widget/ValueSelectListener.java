/*
 * Receives a selected int value; the picker relays pass the page number.
 */
package jp.co.zennolor.lumix_link.activity.widget;

public interface ValueSelectListener {

    void onValueSelected(int value);
}
