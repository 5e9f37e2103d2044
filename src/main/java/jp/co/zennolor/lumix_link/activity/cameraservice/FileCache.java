/*
 * LRU map from keys to CacheEntry records whose file names point into one directory, deleting the
 * backing file when an entry is removed by key or evicted. Lookups return absolute paths and
 * refresh recency through LruCache.get.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

final class FileCache extends LruCache {
	final ThumbnailCache owner3;

	private File directory;

	public FileCache(ThumbnailCache owner, File directory) {
		super(owner, 10);
		owner3 = owner;
		this.directory = directory;
	}

	public FileCache(ThumbnailCache owner, File directory, byte p3) {
		super(owner, 1000);
		owner3 = owner;
		this.directory = directory;
	}

	private String resolvePath(String fileName) {
		StringBuilder sb = new StringBuilder(directory.getAbsolutePath());
		sb.append("/").append(fileName);
		return sb.toString();
	}

	public final String getPath(String key) {
		CacheEntry cacheEntry = (CacheEntry) super.get(key);

		// Null when the key is missing or the entry has no file name; otherwise the directory
		// joined with a slash, e.g. /cache and a.jpg give /cache/a.jpg.
		return cacheEntry == null ? null : cacheEntry.fileName == null ? null
				: resolvePath(cacheEntry.fileName);
	}

	public final CacheEntry removeAndDelete(Object key) {
		CacheEntry cacheEntry = (CacheEntry) super.remove(key);
		if (cacheEntry != null && cacheEntry.fileName != null) {
			File file = new File(resolvePath(cacheEntry.fileName));
			file.delete();
		}
		return cacheEntry;
	}

	public final void clearAll() {
		Iterator it = super.entrySet().iterator();
		while (it.hasNext()) {
			it.next();
			it.remove();
		}
	}

	public final File getDirectory() {
		return directory;
	}

	/**
	 * External remove calls also delete the entry's file; LruCache's internal reordering uses the
	 * map's own remove and leaves files alone.
	 */
	@Override
	public final Object remove(Object key) {
		return removeAndDelete(key);
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry entry) {
		// Once size passes maxSize, e.g. the 11th entry with a limit of 10, the eldest entry's
		// file is deleted before the map drops it.
		boolean flag = false;
		if (size() > maxSize) {
			flag = true;
		} else {
			flag = false;
		}
		if (flag) {
			File file = new File(resolvePath(((CacheEntry) entry.getValue()).fileName));
			file.delete();
		}
		return flag;
	}
}
