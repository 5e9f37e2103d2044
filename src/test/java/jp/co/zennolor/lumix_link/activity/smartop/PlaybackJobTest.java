package jp.co.zennolor.lumix_link.activity.smartop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

/** The Play tab from the app's start, connected to the camera stand-in: browse, delete and copy its pictures. */
// the copy first: after a delete, the next app start in the same JVM shows a grid of placeholders (see report)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobTest {
	private final AppHost host = new AppHost();
	private final List<ContentValues> inserted = new ArrayList<ContentValues>();
	private final ContentProvider phonePictures = new ContentProvider() {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return new MatrixCursor(columns);
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			return ContentUris.withAppendedId(uri, inserted.size());
		}
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	};
	private LumixLinkActivity main;

	@Before
	public void setUp() throws Exception {
		host.withCamera().joinCameraNetwork();
		// the picture-jump question was answered on an earlier run
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putBoolean("CommonPlayMode", false).commit();
		// the phone's MediaStore as it is for an app of the old target level: it takes the file path (_data)
		ShadowContentResolver.registerProviderInternal("media", phonePictures);
		main = host.launch();
		AppHost.runUntil("live view", 30000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Taps the Play tab and waits until the grid holds the camera's contents. */
	private ContentsControlActivity openPlayTab() throws Exception {
		Object tabBar = ReflectionHelpers.getField(main, "tabBar");
		((View) ReflectionHelpers.getField(tabBar, "playButton")).performClick();
		AppHost.runUntil("the Play tab's grid", 30000, () -> {
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			return current instanceof ContentsControlActivity && ((ContentsControlActivity) current).contentsView != null
					&& grid((ContentsControlActivity) current).size() == host.camera.getContentCount()
					&& grid((ContentsControlActivity) current).get(0).getItem().getPath() != null;
		});
		return (ContentsControlActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The camera's pictures the grid holds, by index. */
	private static Map<Integer, ContentsItemHolder> grid(ContentsControlActivity activity) {
		Object panel = ReflectionHelpers.getField(activity.contentsView, "grid");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "thumbGrid"), "itemMap");
	}

	/** Drops the picture at this grid index on the given jump target, as the user drags it there. */
	private static ContentItem drop(ContentsControlActivity play, int index, String target) {
		ContentItem picture = grid(play).get(index).getItem();
		play.selectedContents = new ArrayList(Arrays.asList(picture));
		play.onScrollEnd();
		play.onContentClicked(new ContentsItem(play, target, "", 0), 3);
		return picture;
	}

	@Test
	public void thePlayTabShowsTheCamerasPicturesAndOneDroppedOnDeleteIsGoneFromTheCamera() throws Exception {
		ContentsControlActivity play = openPlayTab();
		assertEquals(4, grid(play).size());
		assertEquals("IMG_0001.JPG", grid(play).get(0).getItem().getPath());
		int before = host.camera.getContentCount();
		drop(play, 0, play.recyclePackage);
		AppHost.runUntil("the delete question", 10000, () -> showingAlert() != null);
		showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUntil("the picture deleted", 30000, () -> host.camera.getContentCount() == before - 1);
	}

	@Test
	public void aPictureDroppedOnCopyLandsOnThePhone() throws Exception {
		ContentsControlActivity play = openPlayTab();
		// written under DCIM and added to the phone's pictures; the phone has room for it
		File target = new File(Environment.getExternalStorageDirectory(), "DCIM/LUMIXLINK");
		ShadowStatFs.registerStats(target, 10000, 10000, 10000);
		drop(play, 0, play.savelocalPackage);
		AppHost.runUntil("the copy written", 30000, () -> inserted.size() == 1);
		File copied = new File(inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
		assertEquals(target, copied.getParentFile());
		assertTrue(copied.getName(), copied.getName().startsWith("IMG_0001"));
		assertTrue(copied.length() > 0);
		assertEquals("image/jpeg", inserted.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
	}

	private static AlertDialog showingAlert() {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}
}
