package jp.co.zennolor.lumix_link.activity.smartop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

/** The Play tab from the app's start, connected to the camera stand-in: browse, view full screen, delete and copy its pictures (drawn for real, so a cell's marks can be measured). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackJobTest {
	private final AppHost host = new AppHost();
	private LumixLinkActivity main;

	@Before
	public void setUp() throws Exception {
		host.withCamera().joinCameraNetwork();
		// the phone has room for what the app writes (large pictures, copies)
		ShadowStatFs.registerStats("/", 10000, 10000, 10000);
		// the picture-jump question was answered on an earlier run
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putBoolean("CommonPlayMode", false).commit();
		main = host.launch();
		AppHost.runUntil("live view", 30000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Taps the Play tab and waits until the grid holds the camera's contents. */
	public static ContentsControlActivity openPlayTab(AppHost host, LumixLinkActivity main) throws Exception {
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
	static Map<Integer, ContentsItemHolder> grid(ContentsControlActivity activity) {
		Object panel = ReflectionHelpers.getField(activity.contentsView, "grid");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "thumbGrid"), "itemMap");
	}

	/** The picture in the grid cell at this index. */
	public static ContentItem picture(ContentsControlActivity play, int index) {
		return grid(play).get(index).getItem();
	}

	/** Drops the picture at this grid index on the given jump target, as the user drags it there. */
	static ContentItem drop(ContentsControlActivity play, int index, String target) {
		return drop(play, index, target, 0);
	}

	/** … on a target whose access value (a registered device's address) is given. */
	public static ContentItem drop(ContentsControlActivity play, int index, String target, long access) {
		ContentItem picture = picture(play, index);
		play.selectedContents = new ArrayList(Arrays.asList(picture));
		play.onScrollEnd();
		play.onContentClicked(new ContentsItem(play, target, "", access), 3);
		return picture;
	}

	@Test
	public void thePlayTabShowsTheCamerasPicturesAndOneDroppedOnDeleteIsGoneFromTheCameraAndTheGrid() throws Exception {
		ContentsControlActivity play = openPlayTab(host, main);
		assertEquals(4, grid(play).size());
		assertEquals("IMG_0001", grid(play).get(0).getItem().getPath());
		int before = host.camera.getContentCount();
		drop(play, 0, play.recyclePackage);
		AppHost.runUntil("the delete question", 10000, () -> showingAlert() != null);
		showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUntil("the picture deleted", 30000, () -> host.camera.getContentCount() == before - 1);
		// the progress dialog closes on the camera's answer and the "Deleted." note shows
		AppHost.runUntil("the \"Deleted.\" note", 30000, () -> shown(DeleteCompleteDialog.class) != null);
		assertNull(shown(TransferProgressDialog.class));
		Views.find(shown(DeleteCompleteDialog.class).getWindow().getDecorView(), Button.class, play.getString(R.string.cmn_btn_ok))
				.performClick();
		// the grid is read again from the camera, without the picture
		AppHost.runUntil("the grid without the picture", 30000, () -> {
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			return current instanceof ContentsControlActivity && ((ContentsControlActivity) current).contentsView != null
					&& grid((ContentsControlActivity) current).size() == before - 1
					&& "IMG_0002".equals(picture((ContentsControlActivity) current, 0).getPath());
		});
	}

	@Test
	public void theFirstPlayAnsweredNoToPictureJumpBrowsesTheCamera() throws Exception {
		// a fresh install: the picture-jump question was never answered
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().remove("CommonPlayMode").commit();
		((View) ReflectionHelpers.getField(ReflectionHelpers.getField(main, "tabBar"), "playButton")).performClick();
		AppHost.runUntil("the picture-jump question", 30000, () -> showingAlert() != null);
		assertEquals(host.app.getString(R.string.msg_ask_picjump_setting), shadowOf(showingAlert()).getMessage().toString());
		showingAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.runUntil("the set-up note", 30000, () -> showingAlert() != null
				&& host.app.getString(R.string.play_msg_setting_step).equals(shadowOf(showingAlert()).getMessage().toString()));
		showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUntil("the camera's pictures in the grid", 30000, () -> {
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			return current instanceof ContentsControlActivity && ((ContentsControlActivity) current).contentsView != null
					&& grid((ContentsControlActivity) current).size() == host.camera.getContentCount();
		});
		assertEquals(2, ((ContentsControlActivity) main.getLocalActivityManager().getCurrentActivity()).browseMode);
	}

	@Test
	public void aProtectedPictureIsLeftOutOfADeleteAndTheQuestionSaysSo() throws Exception {
		host.camera.protect("IMG_0002.JPG");
		ContentsControlActivity play = openPlayTab(host, main);
		AppHost.runUntil("the second picture in the grid", 30000, () -> grid(play).get(1).getItem().getPath() != null);
		int before = host.camera.getContentCount();
		play.selectedContents = new ArrayList(Arrays.asList(grid(play).get(0).getItem(), grid(play).get(1).getItem()));
		play.onScrollEnd();
		play.onContentClicked(new ContentsItem(play, play.recyclePackage, "", 0), 3);
		AppHost.runUntil("the delete question", 10000, () -> showingAlert() != null);
		assertEquals(host.app.getString(R.string.play_delete_confirm_for_protect), shadowOf(showingAlert()).getMessage().toString());
		assertEquals(1, play.selectedContents.size());
		showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUntil("the other picture deleted", 30000, () -> host.camera.getContentCount() == before - 1);
	}

	@Test
	public void aPictureDroppedOnCopyLandsOnThePhone() throws Exception {
		ContentsControlActivity play = openPlayTab(host, main);
		// written under DCIM and added to the phone's pictures
		File target = new File(Environment.getExternalStorageDirectory(), "DCIM/LUMIXLINK");
		drop(play, 0, play.savelocalPackage);
		AppHost.runUntil("the copy written", 30000, () -> host.media.rows("images").getCount() == 1);
		Cursor row = host.media.rows("images");
		row.moveToFirst();
		File copied = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
		assertEquals(target, copied.getParentFile());
		assertEquals("IMG_0001.JPG", copied.getName());
		assertTrue(copied.length() > 0);
		assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
		// a second copy of the same picture gets a number
		copyDone(play);
		drop(play, 0, play.savelocalPackage);
		copyDone(play);
		assertEquals(2, host.media.rows("images").getCount());
		row = host.media.rows("images");
		row.moveToLast();
		assertEquals("IMG_0001(1).JPG", new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA))).getName());
	}

	/** Waits for the note that a copy is done and answers it. */
	private static void copyDone(ContentsControlActivity play) throws Exception {
		AppHost.runUntil("the copy's note", 30000, () -> showingAlert() != null
				&& play.getText(R.string.smartop_msg_comp_copying).equals(shadowOf(showingAlert()).getMessage()));
		AlertDialog note = showingAlert();
		note.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.runUntil("the note closed", 10000, () -> !note.isShowing());
	}

	/** The grid's cells, as the screen shows them. */
	static AdapterView<?> cells(ContentsControlActivity play) {
		Object panel = ReflectionHelpers.getField(play.contentsView, "grid");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "thumbGrid"), "gridView");
	}

	/** Taps the grid cell at this index, as the user does to open it full screen. */
	static void tap(ContentsControlActivity play, int index) {
		cells(play).performItemClick(null, index, index);
	}

	@Test
	public void aProtectedPictureShowsItsLockMarkOverItsThumbnail() throws Exception {
		host.camera.protect("IMG_0002.JPG");
		ContentsControlActivity play = openPlayTab(host, main);
		AppHost.runUntil("the second picture's thumbnail", 30000, () -> picture(play, 1).getThumbnail() != null);
		AppHost.run(500);
		View cell = cells(play).getChildAt(1);
		Bitmap marked = drawn(cell);
		// the same cell drawn as a picture that isn't protected
		ReflectionHelpers.setField(cell, "state2", 2);
		Bitmap plain = drawn(cell);
		int changed = 0;
		for (int y = 0; y < plain.getHeight(); y++) {
			for (int x = 0; x < plain.getWidth(); x++) {
				changed += marked.getPixel(x, y) != plain.getPixel(x, y) ? 1 : 0;
			}
		}
		// the mark shows, and the thumbnail around it stays visible
		int all = plain.getWidth() * plain.getHeight();
		assertTrue(changed + " of " + all, changed * 100 >= all && changed * 2 <= all);
	}

	private static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void aTappedPictureShowsFullScreenAndFlipsToTheNext() throws Exception {
		FlicableSurfaceView view = openFullScreen(main, openPlayTab(host, main), 0);
		AppHost.runUntil("the camera's picture on screen", 30000, () -> {
			LargeThumbnailState shown = view.getFlipper().isEmpty() ? null : view.getFlipper().getCenterItem();
			return shown != null && shown.getBitmap() != null && shown.getSourceType() == 2;
		});
		assertEquals("IMG_0001", view.getFlipper().getCurrentItem().getPath());
		// the camera's large picture (640 x 480), not the grid's thumbnail
		assertEquals(640, view.getFlipper().getCenterItem().getBitmap().getWidth());
		AppHost.runUntil("the next picture loaded", 30000, () -> view.getFlipper().getCount() >= 2);
		// a swipe to the left, as the gesture detector hands it on
		view.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 300, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0), -3000, 0);
		AppHost.runUntil("the next picture", 30000, () -> "IMG_0002".equals(view.getFlipper().getCurrentItem().getPath()));
	}

	@Test
	public void aFullScreenPictureDroppedOnAVEquipmentCountsItInTheCopyProgress() throws Exception {
		FlicableSurfaceView view = openFullScreen(main, openPlayTab(host, main), 0);
		PlayModeActivity full = (PlayModeActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.runUntil("the picture on screen", 30000, () -> full.playContent != null);
		// the large picture and its neighbour have come from the camera
		AppHost.runUntil("the camera's picture on screen", 30000, () -> view.getFlipper().getCount() >= 2
				&& view.getFlipper().getCenterItem() != null && view.getFlipper().getCenterItem().getSourceType() == 2);
		// the user drags the picture out and drops it on the AV equipment target
		full.onSelectionCleared();
		full.onItemChanged(new PlayModeItem(full, full.picmateEquipmentPackage, "", 0), 3);
		AppHost.runUntil("the copy's progress", 10000, () -> shown(TransferProgressDialog.class) != null);
		assertEquals(1, ((TransferProgressDialog) shown(TransferProgressDialog.class)).totalCount);
		// the copy ends before the app closes: closing it closes the download's connection
		AppHost.runUntil("the copy written", 30000, () -> host.media.rows("images").getCount() == 1);
	}

	/** Taps the grid's picture and waits for the full-screen view; returns the view that shows the pictures. */
	static FlicableSurfaceView openFullScreen(LumixLinkActivity main, ContentsControlActivity play, int index) throws Exception {
		tap(play, index);
		AppHost.runUntil("the full-screen view", 30000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof PlayModeActivity);
		return ReflectionHelpers.getField(
				ReflectionHelpers.getField(main.getLocalActivityManager().getCurrentActivity(), "playView"), "toolbar");
	}

	/** The showing dialog of this kind, or null. */
	static android.app.Dialog shown(Class<? extends android.app.Dialog> kind) {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (kind.isInstance(dialog) && dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}

	static AlertDialog showingAlert() {
		return (AlertDialog) shown(AlertDialog.class);
	}
}
