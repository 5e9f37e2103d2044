/*
 * Callback for a setup flow that ends in completion or cancellation.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface SetupActionListener {
	void onComplete();
	
	void onCancel();
}
