/*
 * Record for one thumbnail cache entry: a file name that FileCache resolves against its cache
 * directory, a modification date and a byte of flags.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.Date;

final class CacheEntry {
	final ThumbnailCache owner;

	public String fileName;

	public Date modified;

	public byte flags;

	public CacheEntry(ThumbnailCache owner, String fileName, Date modified, byte flags) {
		this.owner = owner;
		this.fileName = fileName;
		this.modified = modified;
		this.flags = flags;
	}
}
