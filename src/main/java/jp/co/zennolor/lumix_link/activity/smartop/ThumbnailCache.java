/*
 * Process-wide store of thumbnail bitmaps keyed by each item's display name, guarded by the map's
 * lock. The cache owns stored bitmaps: replacing, removing or clearing an entry recycles it.
 * Callers therefore must not keep drawing a bitmap once it leaves the cache.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

public final class ThumbnailCache {

	private static HashMap smallCache = new HashMap(5);
	private static HashMap largeCache = new HashMap(5);

	public static synchronized Bitmap getThumbnail(ContentItem item) {
		synchronized (largeCache) {
			return (Bitmap) largeCache.get(item.getDisplayName());
		}
	}

	public static void clearCache() {
		synchronized (largeCache) {
			Collection values = largeCache.values();
			Iterator it = values.iterator();
			while (it.hasNext()) {
				Bitmap tb = (Bitmap) it.next();
				if (tb != null && !tb.isRecycled()) {
					tb.recycle();
					Log.v("ThumCache", "large recycled");
				}
			}
			largeCache.clear();
		}
	}

	public static void putThumbnail(ContentItem item, Bitmap thumb) {
		synchronized (largeCache) {
			Bitmap old = (Bitmap) largeCache.put(item.getDisplayName(), thumb);
			// Storing the same bitmap again under its key is not treated as a replacement, so it
			// is not recycled.
			if (old != null && old != thumb && !old.isRecycled()) {
				old.recycle();
			}
			Log.v("Cache", "large put success: " + item.getName());
		}
	}

	public static void removeThumbnail(ContentItem item) {
		synchronized (largeCache) {
			if (largeCache.containsKey(item.getDisplayName())) {
				Bitmap b = (Bitmap) largeCache.remove(item.getDisplayName());
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
				Log.v("Cache", "large removed: " + item.getName());
			} else {
				// Items that were never cached recycle their own thumbnail instead.
				item.recycleThumbnail();
			}
		}
	}
}
