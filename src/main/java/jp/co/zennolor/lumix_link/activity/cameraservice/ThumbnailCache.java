/*
 * Keeps three caches for content items: a FileCache of thumbnails in the given directory, a
 * FileCache of large images in its "large" subdirectory, and an in-memory PageCache keyed by sort
 * order and width. File entries are keyed by display name and record a derived file name, a date
 * and quality flags. The get methods decode the recorded files into Bitmaps. Items stored in or
 * taken from the memory cache are retained, and clear empties all three caches and deletes the
 * files on disk.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

public final class ThumbnailCache
{

	// サムネイルのファイルキャッシュ
	private FileCache thumbs;
	// 大サイズ画像のファイルキャッシュ
	private FileCache large;
	// ページごとのコンテントアイテムのキャッシュ（使用時は使用中カウントを＋１する）
	private PageCache memory;

	public ThumbnailCache(final File path)
	{
		// All three inner caches receive this object as their owner.
		memory = new PageCache(this);
		// For example, a path of "/data/cache" gives "/data/cache/large".
		File sub = new File(path.getAbsolutePath()+"/large");

		thumbs = new FileCache(this, path, (byte) 0);
		large = new FileCache(this, sub);
	}

	private static String photoFileName(final ContentItem ci)
	{
		// Sort order 1 gives "L" and 2 gives "P", each followed by the title's hashCode as eight
		// uppercase hex digits; for example, hashCode 255 gives "L000000FF.DAT" and -1 gives
		// "LFFFFFFFF.DAT". Any other order uses the item name plus ".DAT".
		String name;
		if (ci.getSortOrder() == 1)
			name = String.format("L%08X.DAT", ci.getTitle().hashCode());
		else if (ci.getSortOrder() == 2)
			name = String.format("P%08X.DAT", ci.getTitle().hashCode());
		else
			name = String.format("%s.DAT", ci.getName());
		return name;
	}

	private static String largeFileName(final ContentItem ci)
	{
		// Same scheme with an extra leading "L"; for example, sort order 2 and hashCode 255 give
		// "LP000000FF.DAT".
		String name;
		if (ci.getSortOrder() == 1)
			name = String.format("LL%08X.DAT", ci.getTitle().hashCode());
		else if (ci.getSortOrder() == 2)
			name = String.format("LP%08X.DAT", ci.getTitle().hashCode());
		else
			name = String.format("L%s.DAT", ci.getName());
		return name;
	}

	public final ContentItem findEntry(final int page, final int index)
	{
		// A hit is retained before it is returned, so the caller gets its own reference; a miss
		// returns null without retaining anything.
		ContentItem ci = memory.get2(page, index);
		if (ci == null) {
			return null;
		} else {
			ci.retain();
			return ci;
		}
	}

	public final void clear()
	{
		// Entries are cleared before the files are deleted, and every file in the directory goes,
		// even files no entry names. listFiles returns null when the directory is missing or
		// unreadable, and deletion is then skipped.
		thumbs.clearAll();
		File[] items = thumbs.getDirectory().listFiles();
		if (items != null) {
			for (File f : items)
				f.delete();
		}
		large.clearAll();
		items = large.getDirectory().listFiles();
		if (items != null) {
			for (File f : items)
				f.delete();
		}
		// キャッシュに登録されているページの参照をリリース
		memory.clearAll();
	}

	/**
	 * サムネイルキャッシュのエントリを作成
	 * @param ci
	 */
	public final void putThumbnail(final ContentItem ci)
	{
		// Stores the date and quality alongside the file name so that restore can copy them back
		// into an item later.
		thumbs.put(ci.getDisplayName(), 
			new CacheEntry(this, photoFileName(ci), ci.getDate(), ci.getQuality()));
	}

	/**
	 * 大サイズ画像キャッシュのエントリを作成
	 * @param ci
	 * @param path
	 */
	public final void putLarge(final ContentItem ci, final String path)
	{
		DebugLog.debug("Cache", "setLargeCache "+ci.getPath()+"->"+path);
		// The path argument is only logged; the stored file name always comes from largeFileName.
		large.put(ci.getDisplayName(), new CacheEntry(this, largeFileName(ci), ci.getDate(), ci.getQuality()));
	}

	/**
	 * サムネイルキャッシュからデータを取得
	 * @param ci コンテントアイテム
	 * @return bitmap
	 */
	public final Bitmap getThumbnail(final ContentItem ci)
	{
		Bitmap bmp = null;
		String path = thumbs.getPath(ci.getDisplayName());
		if (path != null) {
			try {
				// decodeFile returns null for an unreadable file, and an OutOfMemoryError is
				// swallowed so a low-memory decode also yields null. The OutOfMemoryError catch
				// must come before the Error catch because it is a subclass.
				bmp = BitmapFactory.decodeFile(path, null);
			} catch (OutOfMemoryError e) {
			} catch (Error e) {
				e.printStackTrace();
				DebugLog.checkAssert(false);
			}
		}
		return bmp;
	}


	public final void clearMemory()
	{
		// Clears only the page cache; both file caches and their files stay.
		memory.clearAll();
	}

	/**
	 * 大サイズ画像キャッシュからデータを取得
	 * @param ci コンテントアイテム
	 * @return bitmap
	 */
	public final Bitmap getLarge(final ContentItem ci)
	{
		Bitmap bmp = null;
		String path = large.getPath(ci.getDisplayName());
		DebugLog.debug("Cache", "getLargeCache "+ci.getPath()+"->"+path);
		if (path != null) {
			try {
				bmp = BitmapFactory.decodeFile(path, null);
			} catch (OutOfMemoryError e) {
			} catch (Error e) {
				e.printStackTrace();
				DebugLog.checkAssert(false);
			}
		}
		return bmp;
	}

	/**
	 * キャッシュファイルパス取得
	 * @param ci
	 * @return ファイルパス
	 */
	public final String largePath(final ContentItem ci)
	{
		// Built from the directory and the derived name without consulting entries; for example,
		// directory "/c/large" and sort order 3 with name "IMG1" give "/c/large/LIMG1.DAT".
		return large.getDirectory().getAbsolutePath()+"/"+largeFileName(ci);
	}

	public final String thumbPath(final ContentItem ci)
	{
		return thumbs.getDirectory().getAbsolutePath()+"/"+photoFileName(ci);
	}


	/**
	 * サムネイルキャッシュからエントリを削除
	 * @param item コンテントアイテム
	 */
	public final void remove(final ContentItem item)
	{
		// Drops the thumbnail entry and its file plus the memory entry; the large-image cache is
		// not touched.
		thumbs.removeAndDelete(item.getDisplayName());
		memory.remove2(item.getSortOrder(), item.getWidth());
	}

	/**
	 * コンテントアイテムをリストにストアする。
	 * @param item コンテントアイテム
	 */
	public final void store(final ContentItem item)
	{
		// 保存リストに加える
		item.retain();
		// The retain above gives the cache its own reference, stored under sort order and width,
		// the same keys findEntry reads as page and index.
		memory.put2(item.getSortOrder(), item.getWidth(), item);
	}

	/**
	 * コンテントアイテムで、キャッシュを更新する。
	 * @param item コンテントアイテム
	 */
	public final void update(final ContentItem item)
	{
		// Requires a thumbnail entry for this display name, as putThumbnail creates; a null item
		// date keeps the stored date.
		CacheEntry idb = (CacheEntry)thumbs.get(item.getDisplayName());
		if (item.getDate() != null) {
			idb.modified = item.getDate();
		}
		idb.flags = item.getQuality();
	}

	/**
	 * コンテントアイテムを復元する。
	 * @param item コンテントアイテム
	 */
	public final void restore(final ContentItem item)
	{
		// Reverse of update: copies the stored date as milliseconds and the stored flags back into
		// the item.
		CacheEntry idb = (CacheEntry)thumbs.get(item.getDisplayName());
		if (idb.modified != null) {
			item.setDateMillis(idb.modified.getTime());
		}
		item.setQuality(idb.flags);
	}

}
