/*
 * Tests PlayModeActivity without its lifecycle: the built activity's fields are set directly and
 * its cloud client is swapped for a proxy that logs calls. Each test feeds one input (a message, a
 * connect failure, fling frames, a repeated preview) and checks the logged calls, dialogs or
 * bitmaps. The proxy's log is the only thing the sending tests assert on.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The full-screen view's send step (message 21) and what a failed cloud connection does with the
 * pictures waiting to be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayModeActivityTest {
	/**
	 * Holds one string per proxied call, in call order: the method name, then at most its first
	 * five arguments.
	 */
	private final List<String> calls = new ArrayList<String>();
	private PlayModeActivity activity;

	@Before
	public void setUp() {
		// get() without create() returns the instance with no lifecycle methods run.
		activity = Robolectric.buildActivity(PlayModeActivity.class).get();
		// Every call except addProgressListener is logged; a method returning List gets a new
		// empty ArrayList and every other method gets null.
		activity.picmateClient = (PicmateRemote) Proxy.newProxyInstance(PicmateRemote.class.getClassLoader(),
				new Class[] { PicmateRemote.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (!method.getName().equals("addProgressListener")) {
							// For example, a seven-argument call is logged with only its first
							// five arguments.
							calls.add(method.getName() + " " + (args == null ? "" : Arrays.asList(args).subList(0,
									Math.min(5, args.length))));
						}
						return method.getReturnType() == List.class ? new ArrayList() : null;
					}
				});
		// One waiting picture whose title holds the camera URL and whose path holds the file name;
		// the expected strings below are built from these two values.
		ContentItem picture = ContentItem.obtain();
		picture.setTitle("http://127.0.0.1/DO1.JPG");
		picture.setPath("P1.JPG");
		activity.pendingItems = new ArrayList(Arrays.asList(picture));
		activity.currentMime = "Share";
	}

	@Test
	public void sendStepHandsTheCameraUrlsToTheShareAppAndTheCloud() {
		activity.currentPackage = "com.example.share";
		Message share = Message.obtain();
		share.what = 21;
		activity.handleMessage(share);
		// With a non-cloud package, the URL list, package and currentMime label go to
		// startDownload as the first logged call.
		assertEquals("startDownload [0, [http://127.0.0.1/DO1.JPG], com.example.share, Share, ]", calls.get(0));

		calls.clear();
		// With the cloud package, saveSettings is the second call logged after the clear, and the
		// waiting list is emptied.
		activity.currentPackage = "jp.co.panaconic.lumix_link.activity.picmatecloud";
		Message cloud = Message.obtain();
		cloud.what = 21;
		activity.handleMessage(cloud);
		assertEquals("saveSettings [http://127.0.0.1/DO1.JPG, jp.co.panaconic.lumix_link.activity.picmatecloud, Share,"
				+ " P1.JPG, ]", calls.get(1));
		assertTrue(activity.pendingItems.isEmpty());
	}

	@Test
	public void digestFailureKeepsThePicturesAsUnsentAndSaysThereIsNoInternet() {
		activity.currentPackage = "com.example.share";
		activity.onConnectFailed(-2146959353);
		// Runs one queued main-looper task before the latest alert dialog is read.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(activity.getText(R.string.msg_error_upload_not_internet).toString(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("storePending [http://127.0.0.1/DO1.JPG, com.example.share, Share, 0, P1.JPG]", calls.get(0));
		assertTrue(activity.pendingItems.isEmpty());
	}

	@Test
	public void aSwipeBackRightAfterTheFirstLayoutKeepsTheNewCentrePicture() {
		// the view's loading image, as FlicableSurfaceView loads it
		Bitmap loading = FlicableSurfaceView.loadingBitmap;
		// The static loading image is replaced; the finally block restores it and clears the
		// static ThumbnailCache so later tests start without these entries.
		FlicableSurfaceView.loadingBitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try {
			LargeThumbnailFlipper flipper = new LargeThumbnailFlipper(640, 480);
			ContentItem[] pictures = new ContentItem[2];
			for (int i = 0; i < 2; i++) {
				pictures[i] = ContentItem.obtain();
				pictures[i].setName("P" + (i + 1) + ".JPG");
				pictures[i].setTag(new LargeThumbnailState(pictures[i], 640, 480));
				ThumbnailCache.putThumbnail(pictures[i], Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
				flipper.setItem(pictures[i], i);
			}
			Canvas screen = new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
			flipper.drawLayout(screen);
			RecyclableViewState swipe = RecyclableViewState.obtain();
			swipe.velocityX = 3000;
			// Draws frames until flingToPrevious returns true, stopping after 100 so an unfinished
			// fling fails the assertions instead of looping.
			for (int frame = 0; frame < 100 && !flipper.flingToPrevious(screen, swipe); frame++) {
			}
			assertSame(pictures[0], flipper.getCurrentItem());
			// the first picture's large image is still there to be shown, not released
			assertSame(ThumbnailCache.getThumbnail(pictures[0]), flipper.getCenterItem().getBitmap());
			assertEquals(640, flipper.getCenterItem().getBitmap().getWidth());
		} finally {
			FlicableSurfaceView.loadingBitmap = loading;
			ThumbnailCache.clearCache();
		}
	}

	@Test
	public void theSamePictureReadyTwiceKeepsItsLargeImageUsable() {
		ContentItem picture = (ContentItem) activity.pendingItems.get(0);
		Bitmap large = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The first preview is discarded; the second is built from the same picture and bitmap.
		new CameraItemPreview(activity, picture, large);
		CameraItemPreview again = new CameraItemPreview(activity, picture, large);
		assertFalse(again.getBitmap().isRecycled());
	}
}
