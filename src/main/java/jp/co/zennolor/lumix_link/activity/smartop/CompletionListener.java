/*
 * Notified by TransferProgressDialog's cancel buttons just before it closes.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

public interface CompletionListener {

	void onDismissed();
}
