package jp.co.zennolor.lumix_link.activity.smartop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

/** The Play tab from the app's start, connected to the camera stand-in: browse, delete and copy its pictures. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobTest {
	private final AppHost host = new AppHost();
	private LumixLinkActivity main;

	@Before
	public void setUp() throws Exception {
		host.withCamera().joinCameraNetwork();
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
		try {
		AppHost.runUntil("the Play tab's grid", 30000, () -> {
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			return current instanceof ContentsControlActivity && ((ContentsControlActivity) current).contentsView != null
					&& grid((ContentsControlActivity) current).size() == host.camera.getContentCount();
		});
		} catch (AssertionError e) {
			Activity c = main.getLocalActivityManager().getCurrentActivity();
			String st = String.valueOf(c);
			if (c instanceof ContentsControlActivity) { ContentsControlActivity a = (ContentsControlActivity) c;
				st += " view=" + a.contentsView + " sel=" + a.selectedContents + " sess=" + a.cameraSession + " ctl=" + a.cameraControl; }
			throw new AssertionError(st, e);
		}
		return (ContentsControlActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static List grid(ContentsControlActivity activity) {
		return activity.selectedContents;
	}

	@Test
	public void thePlayTabShowsTheCamerasPictures() throws Exception {
		ContentsControlActivity play = openPlayTab();
		assertTrue(host.camera.getContentCount() > 0);
	}
}
