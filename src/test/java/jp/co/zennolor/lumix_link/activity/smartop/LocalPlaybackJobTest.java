package jp.co.zennolor.lumix_link.activity.smartop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.WaitingDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.PlaybackControl;
import jp.co.zennolor.lumix_link.activity.host.AppHost;

/** The Play tab with no camera: the pictures and movies already on the phone (local mode). */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackJobTest {
	private final AppHost host = new AppHost();
	private LumixLinkActivity main;

	@Before
	public void setUp() throws Exception {
		// on an earlier run the picture-jump question was answered and the Play tab was the last screen
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putBoolean("CommonPlayMode", false)
				.putString("CommonLastActivity", "ContentsControlActivity").commit();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Writes a file (a JPEG of this size) under the phone's DCIM and adds its row, as the app's copy to the phone does. */
	public static File addToPhone(AppHost host, String name, boolean movie, int width, int height) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/LUMIXLINK/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.MIME_TYPE, movie ? "video/mp4" : "image/jpeg");
		row.put(MediaStore.MediaColumns.TITLE, name);
		row.put(MediaStore.MediaColumns.DATA, file.getPath());
		host.app.getContentResolver().insert(movie ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file;
	}

	/** Starts the app with no camera on the network; the user leaves the search with Back. */
	private ContentsControlActivity openLocalPlayTab(int count) throws Exception {
		host.joinCameraNetwork();
		main = host.launch();
		return leaveSearch(main, count);
	}

	/** The app searches and finds no camera: the user leaves the search with Back, and the Play tab shows the phone's pictures. */
	public static ContentsControlActivity leaveSearch(LumixLinkActivity main, int count) throws Exception {
		AppHost.runUntil("the search", 10000,
				() -> ShadowDialog.getLatestDialog() instanceof WaitingDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.runUntil("the phone's pictures in the grid", 30000, () -> {
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			return current instanceof ContentsControlActivity && ((ContentsControlActivity) current).contentsView != null
					&& PlaybackJobTest.grid((ContentsControlActivity) current).size() == count
					&& PlaybackJobTest.grid((ContentsControlActivity) current).get(0).getItem().getTitle() != null;
		});
		return (ContentsControlActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void withNoCameraThePlayTabShowsThePicturesOnThePhone() throws Exception {
		File picture = addToPhone(host, "IMG_0042.JPG", false, 64, 48);
		ContentsControlActivity play = openLocalPlayTab(1);
		assertEquals(1, play.browseMode);
		assertEquals(picture.getPath(), PlaybackJobTest.grid(play).get(0).getItem().getTitle());
	}

	@Test
	public void aMovieOnThePhoneTappedFullScreenPlaysItsFile() throws Exception {
		File movie = tapPhoneMovie("MOV_0043.MP4");
		AppHost.runUntil("the movie playing", 30000, () -> {
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			return current instanceof PlaybackActivity && player((PlaybackActivity) current) != null
					&& player((PlaybackActivity) current).getDataSource() != null;
		});
		assertEquals(DataSource.toDataSource(movie.getPath()),
				player((PlaybackActivity) main.getLocalActivityManager().getCurrentActivity()).getDataSource());
	}

	@Test
	public void aMovieErrorArrivingAfterTheUserLeftTheMovieStillShowsItsNote() throws Exception {
		tapPhoneMovie("MOV_0044.MP4");
		AppHost.runUntil("the movie screen", 30000, () -> {
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			return current instanceof PlaybackActivity && player((PlaybackActivity) current) != null;
		});
		PlaybackActivity playback = (PlaybackActivity) main.getLocalActivityManager().getCurrentActivity();
		// the user leaves the app, and only then the player says the movie can't be played
		main.getLocalActivityManager().dispatchPause(false);
		playback.onStatus(24, null, 0, 0);
		AppHost.runUntil("the error note", 10000, () -> playback.errorDialog != null && playback.errorDialog.isShowing());
	}

	/** Puts a 12 s movie on the phone, opens it full screen from the Play tab and taps it, as the user starts it. */
	private File tapPhoneMovie(String name) throws Exception {
		File movie = addToPhone(host, name, true, 64, 48);
		// the phone's media framework reads it as a 12 s movie
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
		ContentsControlActivity play = openLocalPlayTab(1);
		FlicableSurfaceView view = PlaybackJobTest.openFullScreen(main, play, 0);
		AppHost.runUntil("the movie full screen", 30000, () -> view.getFlipper().getCurrentItem() != null);
		view.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 300, 0));
		return movie;
	}

	private static ShadowMediaPlayer player(PlaybackActivity playback) {
		Object control = ReflectionHelpers.getField(playback, "cameraPlayer");
		return control == null ? null
				: Shadows.shadowOf((MediaPlayer) ReflectionHelpers.getField(((PlaybackControl) control).getPlayer(), "mediaPlayer"));
	}
}
