package jp.co.zennolor.lumix_link.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: LumixLinkActivity finds the camera, connects and opens live view. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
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
}
