/*
 * Runs the app's start on Robolectric, with an AppHost that provides the Wi-Fi network and, when
 * asked, a camera. Each test sets the host up first, launches LumixLinkActivity and then steps the
 * app with AppHost.runUntil, which fails if its condition does not hold before the timeout. Live
 * view counts as open once the activity's LocalActivityManager reports a LiveViewActivity as its
 * current child. tearDown stops the host after each test.
 */
package jp.co.zennolor.lumix_link.activity;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static jp.co.zennolor.lumix_link.activity.host.Views.showsText;

import android.app.Activity;

import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: LumixLinkActivity finds the camera, connects and opens live view; or keeps searching while none answers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/**
	 * JUnit builds a new instance for every test, so each test gets its own host and camera.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void startConnectsToTheCameraAndOpensLiveView() throws Exception {
		host.withCamera().joinCameraNetwork();
		final LumixLinkActivity activity = host.launch();
		AppHost.runUntil("live view", 30000, () -> {
			Activity current = activity.getLocalActivityManager().getCurrentActivity();
			return current instanceof LiveViewActivity;
		});
	}

	@Test
	public void withNoCameraTheSearchGoesOnAndNoScreenOpens() throws Exception {
		host.joinCameraNetwork();
		final LumixLinkActivity activity = host.launch();
		// The expected text comes from the app's resources, so the check follows the app's own
		// string.
		final String searching = host.app.getString(R.string.msg_now_connecting_to_camera_and_waiting_image);
		AppHost.runUntil("the search dialog", 10000, () -> showsText(ShadowDialog.getLatestDialog(), searching));
		// the start keeps searching (CameraService's post-search rounds) rather than giving up
		AppHost.run(8000);
		assertTrue(showsText(ShadowDialog.getLatestDialog(), searching));
		// Null here means no child screen was ever started while the search went on.
		assertNull(activity.getLocalActivityManager().getCurrentActivity());
	}
}
