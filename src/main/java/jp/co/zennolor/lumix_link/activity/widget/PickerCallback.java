/*
 * Declares two callbacks, one with no argument and one taking an int index.
 */
package jp.co.zennolor.lumix_link.activity.widget;

public interface PickerCallback {

    void onSettled();

    void onValueChanged(int index);
}
