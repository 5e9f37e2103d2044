/*
 * Receives the value string of an item picked on the slider.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface SelectionListener {
    public void onSelected(String comparisonString);
}
