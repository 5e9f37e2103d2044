/*
 * Wraps a camera content item for preview display: the constructor stores the given bitmap in
 * ThumbnailCache under the item, and getBitmap looks it up there by item instead of keeping a
 * field.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.graphics.Bitmap;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

public final class CameraItemPreview {
	final PlayModeActivity activity;
	private ContentItem item;

	public CameraItemPreview(final PlayModeActivity activity, final ContentItem item, final Bitmap mBitmap) {
		this.activity = activity;
		this.item = item;
		ThumbnailCache.putThumbnail(item, mBitmap);
	}

	public Bitmap getBitmap() {
		// Returns whatever ThumbnailCache holds for this item when called, not necessarily the
		// bitmap passed to the constructor.
		return ThumbnailCache.getThumbnail(item);
	}

	public ContentItem getItem() {
		return item;
	}
}
