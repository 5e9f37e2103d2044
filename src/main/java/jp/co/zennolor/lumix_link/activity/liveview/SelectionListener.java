/*
 * Callback through which the picker reports the chosen child's cmdType and value.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

public interface SelectionListener {
    void onItemChanged(String itemName, String code);
}
