package jp.co.zennolor.lumix_link.activity.smartop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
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
				st += " view=" + a.contentsView + " sel=" + a.selectedContents + " sess=" + a.cameraSession + " ctl=" + a.cameraControl;
				for (String f : new String[] {"totalCount", "currentIndex", "initState", "mediaChanged", "initPending", "initPosition", "browseMode", "cameraBusy"}) st += " " + f + "=" + ReflectionHelpers.getField(a, f); }
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				st += "\n dialog " + d.getClass().getName() + " showing=" + d.isShowing()
						+ (d instanceof android.app.AlertDialog ? " " + org.robolectric.Shadows.shadowOf((android.app.AlertDialog) d).getMessage() : "");
			}
			throw new AssertionError(st, e);
		}
		return (ContentsControlActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The alert showing this message, or null. */
	private AlertDialog showing(int message) {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& host.app.getString(message).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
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
