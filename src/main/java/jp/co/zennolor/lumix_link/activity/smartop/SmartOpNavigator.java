/*
 * Decides, for a position, whether to ask the listener for content or to shift SmartOpLayout's
 * window, and reads and writes the layout's fields directly. showIndex looks the position up in
 * the shared contentCache. A miss moves the window at most twice, gated by firstLoaded and
 * secondLoaded, while a hit requests the item unless its large image is already loaded. tryShow
 * refreshes an item in the toolbar only while it lies in the window.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

public final class SmartOpNavigator {

	/**
	 * Position of the last flipper item requested, so that the same item is not requested twice in
	 * a row.
	 */
	private int lastId;
	final SmartOpLayout owner;

	public SmartOpNavigator(SmartOpLayout plizer) {
		this.owner = plizer;
		this.lastId = -1;
	}

	public final void showIndex(int index) {
		ContentItem item = (ContentItem) SmartOpLayout.contentCache
				.get(index);

		if (item == null) {
			// Misses are ignored once both flags are set, or while currentIndex is still -1.
			if ((!owner.firstLoaded) || (!owner.secondLoaded)) {
				if ((owner.currentIndex != -1)) {
					if (!owner.firstLoaded) {
						owner.setWindowStart(owner.currentIndex + 1);
						owner.firstLoaded = true;
					} else if (!owner.secondLoaded) {
						// Second miss: when focusId is below 2 the window moves ahead to
						// currentIndex+2, otherwise back to currentIndex-1; currentIndex 5 with
						// focusId 5 gives a start of 4.
						if (owner.focusId - 2 < 0) {
							owner.setWindowStart(Math.max(0,
									owner.currentIndex + 2));
						} else {
							owner.setWindowStart(Math.max(0,
									owner.currentIndex - 1));
						}
						owner.secondLoaded = true;
					}
				}
			}

		} else {

			LargeThumbnailState thumbnailState = (LargeThumbnailState) item
					.getTag();

			// Source types 2, 4 and 5 are the ones onItemSelected assigns; a cached item that has
			// a bitmap and one of these types is not requested again.
			if ((thumbnailState != null) && (thumbnailState.getBitmap() != null)) {
				if ((thumbnailState != null)
						&& ((thumbnailState.getSourceType() == 4)
								|| (thumbnailState.getSourceType() == 2) || (thumbnailState
								.getSourceType() == 5))) {

					// Already loaded; request the toolbar's current item instead
					ContentItem item2 = this.owner.toolbar.getFlipper().getCurrentItem();

					if (item2 != null) {
						LargeThumbnailState thumbnailState2 = (LargeThumbnailState) item2
								.getTag();
						if ((thumbnailState2 != null)
								&& (thumbnailState2.getSourceType() != 4)
								&& (thumbnailState2.getSourceType() != 2)
								&& (thumbnailState2.getSourceType() != 5)) {

							if ((this.owner.listener != null)
									&& (this.lastId != item2.getHeight())) {
								this.lastId = item2.getHeight();
								this.owner.listener.onContentRequested(item2);

							}

						}
					}
				} else {

					if (owner.listener != null) {

						owner.listener.onContentRequested(item);
					}
				}

			} else {

				if (owner.listener != null) {

					owner.listener.onContentRequested(item);
				}

			}
		}

	}

	/**
	 * Items outside the window are ignored; for a shown item, anchor moves to the following
	 * position.
	 */
	public final void tryShow(ContentItem item) {

		if ((item.getHeight() >= owner.windowStart)
				&& (item.getHeight() <= owner.windowEnd)) {

			owner.toolbar.requestRefresh(item);
			owner.anchor = (item.getHeight() + 1);
			if ((item != null) && (owner.listener != null)) {
				owner.listener.onContentAdded(item);
			}

		}
	}
}
