/*
 * LinkedHashMap kept in least-recently-used order by reinserting each key on access, evicting the
 * oldest entry once size exceeds the limit given at construction.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.LinkedHashMap;
import java.util.Map;

class LruCache extends LinkedHashMap<Object, Object> {
	final ThumbnailCache owner;

	int maxSize = 0;

	public LruCache(ThumbnailCache owner, int size) {
		super(size);
		this.owner = owner;
		maxSize = size;
	}

	@Override
	public Object get(Object key) {
		Object entry = super.get(key);
		// Remove-then-put moves a hit to the tail; calling super keeps subclass remove overrides
		// from firing on a mere refresh.
		if (entry != null) {
			super.remove(key);
			super.put(key, entry);
		}
		return entry;
	}

	@Override
	public Object put(Object key, Object entry) {
		Object oldEntry = get(key);
		if (oldEntry != null) {
			super.remove(key);
		}
		super.put(key, entry);
		return oldEntry;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry entry) {
		return (size() > maxSize);
	}
}
