/*
 * Callbacks through which SmartOpLayout and SmartOpNavigator report range requests, shown,
 * selected and requested content, and overlay drops.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

interface SmartOpListener extends PlayModeListener {

	public abstract void onContentSelected(ContentItem item);

	public abstract void onContentShown(ContentItem item);

	public abstract void onSelectionCleared();

	/**
	 * count is end - start + 1, so a single-position request gives 1.
	 */
	public abstract void onRangeChanged(int start, int count);

	public abstract void onItemChanged(PlayModeItem item, int index);

	public abstract void onContentRequested(ContentItem item);

	public abstract void onContentAdded(ContentItem item);
}
