/*
 * LRU cache of up to 2000 ContentItems keyed by page and index, releasing each item when it is
 * removed by key, evicted or cleared.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.Iterator;
import java.util.Map;

final class PageCache extends LruCache {
	final ThumbnailCache owner2;

	public PageCache(ThumbnailCache owner) {
		super(owner, 2000);
		owner2 = owner;
	}

	private ContentItem removeEntry(Object key) {
		ContentItem item = (ContentItem) super.remove(key);
		if (item != null) {
			item.release();
		}
		return null;
	}

	/**
	 * Iterator removal bypasses removeEntry, so items are released here before they are dropped.
	 */
	public final void clearAll() {
		Iterator it = super.entrySet().iterator();
		while (it.hasNext()) {
			ContentItem item = (ContentItem) ((Map.Entry) it.next()).getValue();
			if (item != null) {
				item.release();
			}
			it.remove();
		}
	}

	public final void remove2(int page, int index) {
		// A fresh PageKey finds the stored entry because PageKey equality compares only page and
		// index.
		removeEntry(new PageKey(owner2, page, index));
	}

	/**
	 * Goes through LruCache.put, so storing under an existing page and index moves that key to the
	 * most recent position.
	 */
	public final void put2(int page, int index, ContentItem item) {
		super.put(new PageKey(owner2, page, index), item);
	}

	public final ContentItem get2(int page, int index) {
		return (ContentItem) super.get(new PageKey(owner2, page, index));
	}

	@Override
	public final Object remove(Object key) {
		return removeEntry(key);
	}

	/**
	 * Once a put pushes the size past 2000, the eldest item is released before the map discards
	 * it.
	 */
	@Override
	protected final boolean removeEldestEntry(Map.Entry entry) {
		boolean flag = false;
		if (size() > maxSize) {
			flag = true;
		} else {
			flag = false;
		}
		if (flag) {
			ContentItem item = (ContentItem) entry.getValue();
			item.release();
		}
		return flag;
	}
}
