/*
 * Receives the drum panel's selection changes and detail-button confirmations as key and text
 * pairs.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface SelectionCallback {

    void onItemChanged(String key, String value);

    void onItemConfirmed(String key, String value);
}
