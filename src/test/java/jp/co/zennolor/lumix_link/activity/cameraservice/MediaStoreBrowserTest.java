/*
 * Replaces the media provider with FakeMedia, which serves two picture rows and two video rows. It
 * then checks that MediaStoreBrowser merges them by date added into pages, counts every row in the
 * total, and skips the 3gpp video. Deleting through open must hit each row's own images or video
 * URI with its row id. A refetch into a list whose items were locked must yield unlocked items.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.utility.MutableInt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's own pictures and movies: one list by date added, paged, with other file types
 * skipped, and deletion by row id.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreBrowserTest {
	/**
	 * Static because Robolectric, not the test, creates the FakeMedia instance; setUp clears it
	 * before each test.
	 */
	static final List<String> deleted = new ArrayList<String>();

	public static class FakeMedia extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Rows are positional, so the nine values per row must match the order of the
			// projection the browser asks for.
			MatrixCursor c = new MatrixCursor(projection);
			// Paths containing "/images/" get ids 1 and 3 with dates 1000 and 3000; every other
			// path gets ids 2 and 4 with dates 2000 and 4000.
			if (uri.getPath().contains("/images/")) {
				c.addRow(new Object[] { 1, "Camera", 1, "a.JPG", "a", "1000", "/d/a.JPG", "image/jpeg", 10 });
				c.addRow(new Object[] { 1, "Camera", 3, "c.JPG", "c", "3000", "/d/c.JPG", "image/jpeg", 30 });
			} else {
				c.addRow(new Object[] { 1, "Camera", 2, "b.MP4", "b", "2000", "/d/b.MP4", "video/mp4", 20 });
				c.addRow(new Object[] { 1, "Camera", 4, "x.3gp", "x", "4000", "/d/x.3gp", "video/3gpp", 40 });
			}
			return c;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			// Records the path and first selection argument, so the browser must pass the row id
			// as args[0].
			deleted.add(uri.getPath() + "#" + args[0]);
			return 1;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	private MediaStoreBrowser browser;

	@Before
	public void setUp() {
		deleted.clear();
		// Registered under the "media" authority so the browser's MediaStore queries land here.
		Robolectric.setupContentProvider(FakeMedia.class, "media");
		browser = new MediaStoreBrowser(RuntimeEnvironment.getApplication(), null, 1);
	}

	@Test
	public void pagesMergeByDateAndSkipOtherTypes() {
		ContentItemList items = new ContentItemList();
		MutableInt total = new MutableInt(0);
		// Offset 0, count 2: by date, a (1000) then b (2000). The total is 4 because it counts
		// x.3gp too, even though that row never becomes an item.
		browser.fetchPage(null, 0, 2, items, total);
		assertEquals(4, total.getValue());
		assertEquals(2, items.size());
		assertEquals("a.JPG", ((ContentItem) items.get(0)).getPath());
		// Kind 2 marks a picture and kind 1 a movie, and the name is the row id as a string.
		assertEquals(2, ((ContentItem) items.get(0)).getKind());
		assertEquals("b.MP4", ((ContentItem) items.get(1)).getPath());
		assertEquals(1, ((ContentItem) items.get(1)).getKind());
		assertEquals("2", ((ContentItem) items.get(1)).getName());

		// Offset 2, count 5: c (3000) is the only item left, since x.3gp (4000) is skipped.
		browser.fetchPage(null, 2, 5, items, total);
		assertEquals(1, items.size());
		assertEquals("c.JPG", ((ContentItem) items.get(0)).getPath());
		assertEquals(2, ((ContentItem) items.get(0)).getWidth());
		assertEquals(4, browser.getCount());
	}

	@Test
	public void openDeletesEachItemByItsRowId() {
		ContentItemList items = new ContentItemList();
		browser.fetchPage(null, 0, 3, items, new MutableInt(0));
		// The three items a, b and c are deleted in list order, each through its own content URI.
		browser.open(items);
		assertEquals(3, deleted.size());
		assertEquals(Images.Media.EXTERNAL_CONTENT_URI.getPath() + "#1", deleted.get(0));
		assertEquals(true, deleted.get(1).contains("/video/") && deleted.get(1).endsWith("#2"));
	}

	@Test
	public void aPageBuiltFromReleasedItemsKeepsNoLockOfThem() {
		ContentItemList items = new ContentItemList();
		browser.fetchPage(null, 0, 3, items, new MutableInt(0));
		for (Object item : items) {
			((ContentItem) item).setLocked(true);   // as a protected picture of the camera
		}
		// the next fetch releases these and builds its items from them
		browser.fetchPage(null, 0, 3, items, new MutableInt(0));
		// The third item is c, whose row id is 3.
		assertEquals("3", ((ContentItem) items.get(2)).getName());
		for (Object item : items) {
			assertFalse(((ContentItem) item).isLocked());
		}
	}
}
