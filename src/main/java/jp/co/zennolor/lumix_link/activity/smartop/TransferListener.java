/*
 * Callbacks TransferProgressDialog makes for each loaded item, for success, and for failure with a
 * code.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

public interface TransferListener {

	public abstract void onItemLoaded(ContentItem item);

	public abstract void onFinished();

	public abstract void onFailed(int failedCode);
}
