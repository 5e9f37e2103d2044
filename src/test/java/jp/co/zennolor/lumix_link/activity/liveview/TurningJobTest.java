/*
 * Drives the app from its start through screen turns on a 480 x 800 hdpi phone. Live view is
 * opened in portrait and turned to landscape, where the shutter must sit right of the preview and
 * a press must add one picture to the camera. Turned back, the shutter must sit below the preview.
 * Photo settings then opens Color mode, which is turned to landscape, and its Vivid pick must
 * reach the camera's setting.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import static org.junit.Assert.assertEquals;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.MotionEvent;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.setup.CameraLiveSettingActivity;
import jp.co.zennolor.lumix_link.activity.setup.PhotoSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone turned from the app's start (a 480 x 800 hdpi phone): live view beside its preview and back, and
 * Color mode's landscape screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TurningJobTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// Runs after each test, even after a failed assertion, so the host is always stopped.
		host.stop();
	}

	@Test
	public void turnedToLandscapeLiveViewShootsAndColorModePicks() throws Exception {
		// 320 x 533 dp at hdpi's 1.5 scale is 480 x 800 pixels; turning swaps width and height.
		RuntimeEnvironment.setQualifiers("w320dp-h533dp-hdpi");
		final LiveViewLayout view = LiveViewJobTest.openLiveView(host);
		// landscape: the controls beside the preview, the shutter takes a picture
		host.turn("+land");
		// The layout settles over later looper passes, so the test polls for up to 10 s. A preview
		// height above zero rules out an unlaid preview.
		AppHost.runUntil("the controls beside the preview", 10000,
				() -> LiveViewJobTest.button(view, "shutterButton").getLeft() > view.videoView.getRight() && view.videoView.getHeight() > 0);
		assertEquals(new ArrayList<String>(), LiveViewJobTest.hidden(host, view.videoView));
		// The count is taken before the press, so the wait looks for exactly one more picture.
		final int before = host.camera.getContentCount();
		LiveViewJobTest.button(view, "shutterButton").performClick();
		AppHost.runUntil("a new picture on the camera", 10000, () -> host.camera.getContentCount() == before + 1);
		// back in portrait: the controls below the preview again
		host.turn("+port");
		AppHost.runUntil("the controls below the preview", 10000,
				() -> LiveViewJobTest.button(view, "shutterButton").getTop() > view.videoView.getBottom());
		assertEquals(new ArrayList<String>(), LiveViewJobTest.hidden(host, view.videoView));

		// Color mode turned: its landscape screen, and a pick that reaches the camera
		final LumixLinkActivity main = host.controller.get();
		main.openScreen(PhotoSettingActivity.class, "PhotoSettingActivity");
		// A one-element array, because the lambda may not assign a local variable.
		final Preference[] colorMode = new Preference[1];
		AppHost.runUntil("the Color mode item", 30000, () -> {
			if (main.getLocalActivityManager().getCurrentActivity() instanceof PhotoSettingActivity) {
				// The group is read by reflection and may still be null while the screen builds;
				// the loop condition allows that.
				PreferenceGroup items = ReflectionHelpers.getField(main.getLocalActivityManager().getCurrentActivity(), "category");
				for (int i = 0; items != null && i < items.getPreferenceCount(); i++) {
					Object listener = items.getPreference(i).getOnPreferenceClickListener();
					// The item is matched by its listener's class name and its funcType value.
					if (listener != null && listener.getClass().getSimpleName().equals("SettingClickListener")
							&& "sp_embeded_color_mode".equals(ReflectionHelpers.getField(listener, "funcType"))) {
						colorMode[0] = items.getPreference(i);
					}
				}
			}
			return colorMode[0] != null;
		});
		colorMode[0].getOnPreferenceClickListener().onPreferenceClick(colorMode[0]);
		AppHost.runUntil("Color mode", 30000, () -> main.getLocalActivityManager().getCurrentActivity() instanceof CameraLiveSettingActivity);
		host.turn("+land");
		// After the turn the local activity's id becomes "CameraLiveSettingHorizon"; a Vivid
		// button shows its layout is built.
		AppHost.runUntil("Color mode in landscape", 30000, () -> "CameraLiveSettingHorizon".equals(main.getLocalActivityManager().getCurrentId())
				&& Views.find(main.getWindow().getDecorView(), Button.class, "Vivid") != null);
		// Half a second more lets late layout passes finish before the hidden-view check.
		AppHost.run(500);
		assertEquals(new ArrayList<String>(), LiveViewJobTest.hidden(host));
		// Only an ACTION_UP at (5, 5) is dispatched; the wait below shows whether it reached the
		// camera.
		Views.find(main.getWindow().getDecorView(), Button.class, "Vivid")
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		AppHost.runUntil("the camera's colour mode", 10000, () -> "vivid".equals(host.camera.getSetting("colormode")));
	}
}
