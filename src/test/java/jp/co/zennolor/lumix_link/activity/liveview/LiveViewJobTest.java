package jp.co.zennolor.lumix_link.activity.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.ItemPickerDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.LanguageDialog;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.smartop.PlaybackJobTest;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live-view jobs from the app's start against the camera stand-in: the screen the app opens
 * after connecting shows the camera's frames, and its buttons reach the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewJobTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Starts the app, waits for live view with its controls laid out and the camera's frames in the preview. */
	static LiveViewLayout openLiveView(AppHost host) throws Exception {
		return openLiveView(host, "drivemode");
	}

	/** The same, with the camera's drive mode dial turned to drive (drivemode, burst, autobracket, selftimer) first. */
	static LiveViewLayout openLiveView(AppHost host, String drive) throws Exception {
		host.withCamera().joinCameraNetwork();
		host.camera.turnDriveDial(drive);
		final LumixLinkActivity activity = host.launch();
		AppHost.runUntil("live view", 30000,
				() -> activity.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
		final LiveViewLayout view = ((LiveViewActivity) activity.getLocalActivityManager().getCurrentActivity()).mView;
		// the preview draws the frames the camera streams (rotatedBitmap is what it puts on the surface)
		AppHost.runUntil("the shutter and the camera's frames", 20000,
				() -> button(view, "shutterButton").isShown() && button(view, "shutterButton").isEnabled()
						&& ReflectionHelpers.getField(view.videoView, "rotatedBitmap") != null);
		return view;
	}

	/** A control of the screen, as the user finds it. */
	static View button(LiveViewLayout view, String name) {
		return ReflectionHelpers.getField(view, name);
	}

	/** Waits for the quick setup screen a quick menu entry opens, with its camera session. */
	private QuickSetupLayout quickSetup() throws Exception {
		final LumixLinkActivity main = host.controller.get();
		AppHost.runUntil("quick setup", 10000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof QuickSetupActivity);
		final QuickSetupActivity quickSetup = (QuickSetupActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.runUntil("quick setup connected", 10000,
				() -> ReflectionHelpers.getField(quickSetup, "cameraService") != null);
		return ReflectionHelpers.getField(quickSetup, "liveView");
	}

	@Test
	public void shutterPressMakesTheCameraTakeAPicture() throws Exception {
		final LiveViewLayout view = openLiveView(host);
		final LiveViewActivity screen = (LiveViewActivity) host.controller.get().getLocalActivityManager().getCurrentActivity();
		final int before = host.camera.getContentCount();
		button(view, "shutterButton").performClick();
		AppHost.runUntil("a new picture on the camera", 10000, () -> host.camera.getContentCount() == before + 1);
		// the camera's status said busy (which stops the 5 s exposure timeout), then idle: the shutter is ready again
		AppHost.runUntil("the shutter ready again", 10000,
				() -> ReflectionHelpers.getField(screen, "mExpTimer") == null && button(view, "shutterButton").isEnabled());
	}

	@Test
	public void selfTimerShotShowsItsCancelWhichStopsTheCamerasTimer() throws Exception {
		final LiveViewLayout view = openLiveView(host, "selftimer");
		final int before = host.camera.getContentCount();
		button(view, "shutterButton").performClick();
		AppHost.runUntil("the self-timer's cancel", 10000, () -> button(view, "selfTimerCancelButton").isShown());
		button(view, "selfTimerCancelButton").performClick();
		AppHost.runUntil("the camera idle again", 10000, () -> host.camera.getLiveState() == 1);
		assertEquals(before, host.camera.getContentCount());
	}

	@Test
	public void driveButtonListsTheDriveModesValuesAndAPickReachesTheCamera() throws Exception {
		final LiveViewLayout view = openLiveView(host, "burst");
		AppHost.runUntil("the drive button", 10000, () -> button(view, "drive_advanced").isEnabled());
		button(view, "drive_advanced").performClick();
		AppHost.run(200);
		ItemPickerDialog list = (ItemPickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(list.isShowing());
		List<?> items = ReflectionHelpers.getField(list, "items");
		int pick = 0;
		while (ReflectionHelpers.callInstanceMethod(items.get(pick), "getValue").equals(host.camera.getSetting("burst"))) {
			pick++;
		}
		final Object chosen = ReflectionHelpers.callInstanceMethod(items.get(pick), "getValue");
		list.onItemClick(null, null, pick, 0);
		AppHost.runUntil("the camera's burst speed", 10000, () -> chosen.equals(host.camera.getSetting("burst")));
	}

	@Test
	public void touchAfDrawsTheCamerasAfFrameWhereTouched() throws Exception {
		final LiveViewLayout view = openLiveView(host);
		final Rect preview = view.videoView.getPreviewRect();
		float x = preview.left + preview.width() / 4f;
		float y = preview.top + preview.height() / 4f;
		view.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// the camera reports its AF frame (green) around the touched point, and the preview draws it there
		AppHost.runUntil("the AF frame on the preview", 10000, () -> {
			Bitmap shown = Bitmap.createBitmap(view.videoView.getWidth(), view.videoView.getHeight(), Bitmap.Config.ARGB_8888);
			view.videoView.draw(new Canvas(shown));
			for (int px = preview.left; px < preview.centerX(); px++) {
				for (int py = preview.top; py < preview.centerY(); py++) {
					if (shown.getPixel(px, py) == 0xFF00FF00) {
						return true;
					}
				}
			}
			return false;
		});
	}

	@Test
	public void aperturePriorityShowsTheApertureDrumWhoseTurnReachesTheCamera() throws Exception {
		openLiveView(host);
		AppHost.runUntil("the camera's lens attached", 10000, () -> host.controller.get().isLiveViewing());
		// the quick menu's entry for a camera set to aperture priority
		((LiveViewActivity) host.controller.get().getLocalActivityManager().getCurrentActivity()).onTextSelected("sp_embeded_aperture");
		final QuickSetupLayout drums = quickSetup();
		assertTrue(((View) ReflectionHelpers.getField(drums, "aperturePicker")).isShown());
		new AperturePickerListener(drums).onValueSelected(1);
		AppHost.runUntil("the camera's aperture", 10000,
				() -> Integer.toString(drums.apertureItems[1].value).equals(host.camera.getSetting("focal")));
		// the frames carry the camera's shutter speed: the shutter drum stays on it, and follows the camera's own change
		final int frames = host.camera.getFramesSent();
		AppHost.runUntil("frames after the turn", 10000, () -> host.camera.getFramesSent() > frames + 10);
		assertEquals(host.camera.getSetting("shtrspeed"), Integer.toString(drums.shutterSpeedItems[shutterItem(drums)].value));
		host.camera.turnDial("shtrspeed", Integer.toString(drums.shutterSpeedItems[3].value));
		AppHost.runUntil("the shutter drum at the camera's new speed", 10000, () -> shutterItem(drums) == 3);
	}

	/** The shutter item the drum shows (in aperture priority its labels run the other way). */
	private static int shutterItem(QuickSetupLayout drums) {
		List<?> pickers = ReflectionHelpers.getField(ReflectionHelpers.getField(drums, "shutterPicker"), "pickers");
		int page = ReflectionHelpers.getField(pickers.get(0), "currentPage");
		return drums.shutterSpeedItems.length - 1 - page;
	}

	@Test
	public void whiteBalanceSetOnTheQuickMenuDrumIsWhatTheCameraThenReports() throws Exception {
		LiveViewLayout view = openLiveView(host);
		button(view, "quickMenuButton").performClick();
		AppHost.run(200);
		LanguageDialog menu = (LanguageDialog) ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		List<?> keys = ReflectionHelpers.getField(menu, "keys");
		menu.onItemClick(null, null, keys.indexOf("sp_embeded_whitebalance"), 0);
		QuickSetupLayout drums = quickSetup();

		// the drum turned to an entry the camera is not set to
		List<MenuItem2> entries = new ArrayList<MenuItem2>();
		for (Object o : MenuConfig.getQMenuSubmenu("menu_item_id_whitebalance")) {
			if (((MenuItem2) o).enabled) {
				entries.add((MenuItem2) o);
			}
		}
		int pick = 0;
		while (entries.get(pick).value.equals(host.camera.getSetting("whitebalance"))) {
			pick++;
		}
		final String chosen = entries.get(pick).value;
		new WbPickerListener(drums).onValueSelected(pick);
		AppHost.runUntil("the camera's white balance", 10000, () -> chosen.equals(host.camera.getSetting("whitebalance")));
	}

	@Test
	public void holdingZoomInZoomsTheCameraUntilReleased() throws Exception {
		LiveViewLayout view = openLiveView(host);
		View zoomIn = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "zoomSlider"), "zoomIn");
		assertTrue(zoomIn.isShown());
		zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppHost.runUntil("the camera zooming in", 10000, () -> "tele-normal".equals(host.camera.getLastZoom()));
		zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
		AppHost.runUntil("the zoom stopping", 10000, () -> "zoomstop".equals(host.camera.getLastZoom()));
	}

	@Test
	public void inManualFocusTheZoomBarShowsWhileTheCardIsReady() throws Exception {
		LiveViewLayout view = openLiveView(host);
		View bar = button(view, "controlLayout");
		// the icons setting (RecIconDisp) off; the camera reports record mode 3 with its card ready,
		// then manual focus
		view.setExposureLock(false);
		view.setRecordMode((byte) 3);
		view.setSdReady(true);
		view.setFocusMode(1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// the card stops being ready, then is ready again
		view.setSdReady(false);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		view.setSdReady(true);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void movieButtonStartsARecordingOnTheCamera() throws Exception {
		LiveViewLayout view = openLiveView(host);
		assertTrue(!host.camera.isRecording());
		assertTrue(button(view, "movieButton").isShown());
		button(view, "movieButton").performClick();
		AppHost.runUntil("the camera recording", 10000, () -> host.camera.isRecording());
	}

	@Test
	public void leavingLiveViewStopsTheOverlaysBlinkTimer() throws Exception {
		// the picture-jump question was answered on an earlier run
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putBoolean("CommonPlayMode", false).commit();
		LiveViewLayout view = openLiveView(host);
		final Object overlay = ReflectionHelpers.getField(view.videoView, "overlay");
		assertNotNull(ReflectionHelpers.getField(overlay, "refreshTimer"));
		// the Play tab takes live view's place
		PlaybackJobTest.openPlayTab(host, host.controller.get());
		AppHost.runUntil("the blink timer stopped", 10000, () -> ReflectionHelpers.getField(overlay, "refreshTimer") == null);
	}

	/** What of the window's buttons, and the views given, a user can't see. */
	static List<String> hidden(AppHost host, View... views) {
		View window = host.controller.get().getWindow().getDecorView();
		List<View> shown = Views.buttons(window);
		Collections.addAll(shown, views);
		return Views.hidden(window, shown);
	}

	@Test
	public void itsButtonsLieInsideTheWindowUncovered() throws Exception {
		LiveViewLayout view = openLiveView(host);
		assertEquals(new ArrayList<String>(), hidden(host, view.videoView));
	}
}
