package jp.co.zennolor.lumix_link.activity.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.LanguageDialog;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live-view jobs from the app's start against the camera stand-in: the screen the app opens
 * after connecting shows the camera's frames, and its buttons reach the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Starts the app, waits for live view with its controls laid out and the camera's frames in the preview. */
	static LiveViewLayout openLiveView(AppHost host) throws Exception {
		host.withCamera().joinCameraNetwork();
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

	@Test
	public void shutterPressMakesTheCameraTakeAPicture() throws Exception {
		LiveViewLayout view = openLiveView(host);
		final int before = host.camera.getContentCount();
		button(view, "shutterButton").performClick();
		AppHost.runUntil("a new picture on the camera", 10000, () -> host.camera.getContentCount() == before + 1);
	}

	@Test
	public void whiteBalanceSetOnTheQuickMenuDrumIsWhatTheCameraThenReports() throws Exception {
		LiveViewLayout view = openLiveView(host);
		final LumixLinkActivity main = host.controller.get();
		button(view, "quickMenuButton").performClick();
		AppHost.run(200);
		LanguageDialog menu = (LanguageDialog) ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		List<?> keys = ReflectionHelpers.getField(menu, "keys");
		menu.onItemClick(null, null, keys.indexOf("sp_embeded_whitebalance"), 0);
		AppHost.runUntil("quick setup", 10000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof QuickSetupActivity);
		final QuickSetupActivity quickSetup = (QuickSetupActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.runUntil("quick setup connected", 10000,
				() -> ReflectionHelpers.getField(quickSetup, "cameraService") != null);
		QuickSetupLayout drums = ReflectionHelpers.getField(quickSetup, "liveView");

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
	public void movieButtonStartsARecordingOnTheCamera() throws Exception {
		LiveViewLayout view = openLiveView(host);
		assertTrue(!host.camera.isRecording());
		assertTrue(button(view, "movieButton").isShown());
		button(view, "movieButton").performClick();
		AppHost.runUntil("the camera recording", 10000, () -> host.camera.isRecording());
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
