package jp.co.zennolor.lumix_link.activity.smartop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;
import jp.co.zennolor.lumix_link.activity.setup.PictureJumpItem;
import jp.co.zennolor.lumix_link.activity.setup.PictureJumpLayout;
import jp.co.zennolor.lumix_link.activity.setup.PictureJumpSetupActivity;

/** Picture jump from the app's start against the camera stand-in: pictures handed to a share app. */
@RunWith(RobolectricTestRunner.class)
public class PictureJumpJobTest {
	private static final String SHARE_APP = "com.example.share";
	private final AppHost host = new AppHost();
	private LumixLinkActivity main;

	@Before
	public void setUp() throws Exception {
		installShareApp();
		host.withCamera().withCloud().joinCameraNetwork();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** An installed app whose activity answers ACTION_SEND image/*, as a phone's share targets do. */
	private void installShareApp() throws Exception {
		ComponentName activity = new ComponentName(SHARE_APP, SHARE_APP + ".ShareActivity");
		ActivityInfo info = shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(activity);
		info.nonLocalizedLabel = "Share";
		// a bitmap icon, as the code expects of the apps it lists
		info.icon = 1;
		shadowOf(host.app.getPackageManager()).addDrawableResolution(SHARE_APP, 1,
				new BitmapDrawable(host.app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	private void launchToLiveView() throws Exception {
		main = host.launch();
		AppHost.runUntil("live view", 30000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
	}

	@Test
	public void aPictureDroppedOnAShareAppReachesItsIntentAsAFile() throws Exception {
		// the share app was chosen as the right-hand target on an earlier run
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putBoolean("CommonPlayMode", false)
				.putString("PlayPictureJumpPackageRight", SHARE_APP).putString("PlayPictureJumpLabelRight", "Share").commit();
		launchToLiveView();
		ContentsControlActivity play = PlaybackJobTest.openPlayTab(host, main);
		ShadowStatFs.registerStats(new File(Environment.getExternalStorageDirectory(), "DCIM/LUMIXLINK"), 10000, 10000, 10000);
		byte[] camera;
		try (InputStream in = new URL(host.camera.baseUrl() + "/o/IMG_0001.JPG").openStream()) {
			camera = in.readAllBytes();
		}
		PlaybackJobTest.drop(play, 0, SHARE_APP);
		// copied to the phone first; its "done" note answered
		AppHost.runUntil("the copy done", 30000, () -> PlaybackJobTest.showingAlert() != null
				&& play.getText(R.string.smartop_msg_comp_copying).equals(shadowOf(PlaybackJobTest.showingAlert()).getMessage()));
		// the app has asked the camera its state once since (it only takes a camera it has polled for gone);
		// then the phone leaves the camera's network for one with the internet (the cloud stand-in answers)
		int polls = host.camera.getStateRequests();
		AppHost.runUntil("a state poll", 30000, () -> host.camera.getStateRequests() > polls);
		host.camera.setPower(false);
		AppHost.runUntil("the camera gone", 30000, () -> play.cameraSession.getResult().getExifInfo() == null);
		PlaybackJobTest.showingAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent[] sent = new Intent[1];
		AppHost.runUntil("the share app started", 30000, () -> {
			Intent next = shadowOf(host.app).getNextStartedActivity();
			if (next != null && Intent.ACTION_SEND.equals(next.getAction())) {
				sent[0] = next;
			}
			return sent[0] != null;
		});
		assertEquals(SHARE_APP, sent[0].getPackage());
		Uri stream = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(stream);
		assertEquals("IMG_0001.JPG", new File(stream.getPath()).getName());
		assertArrayEquals(camera, Files.readAllBytes(new File(stream.getPath()).toPath()));
	}

	@Test
	public void theTargetsChosenInTheSetupAreTheOnesThePlayTabShows() throws Exception {
		launchToLiveView();
		// the first play asks whether to set the picture jump up
		((View) ReflectionHelpers.getField(ReflectionHelpers.getField(main, "tabBar"), "playButton")).performClick();
		AppHost.runUntil("the set-up question", 30000, () -> PlaybackJobTest.showingAlert() != null);
		PlaybackJobTest.showingAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUntil("the set-up screen", 30000, () -> main.getLocalActivityManager().getCurrentActivity() instanceof PictureJumpSetupActivity
				&& ReflectionHelpers.getField(main.getLocalActivityManager().getCurrentActivity(), "items") != null);
		PictureJumpSetupActivity setup = (PictureJumpSetupActivity) main.getLocalActivityManager().getCurrentActivity();
		PictureJumpLayout layout = ReflectionHelpers.getField(setup, "jumpView");
		AdapterView<?> list = ReflectionHelpers.getField(layout, "gv");
		// the user sees the four drop areas and the items to drop
		List<View> areasAndItems = new ArrayList<View>(Views.all(layout, TabItem.class));
		areasAndItems.add(list);
		assertEquals(new ArrayList<String>(), Views.hidden(main.getWindow().getDecorView(), areasAndItems));
		// the share app, held and dropped on the right-hand area
		int share = 0;
		while (!SHARE_APP.equals(((PictureJumpItem) list.getItemAtPosition(share)).getPath())) {
			share++;
		}
		layout.onItemLongClick(list, null, share, share);
		((SmartopTabFrame) ReflectionHelpers.getField(layout, "mDragGrid")).onDrop(2);
		// back to the Play tab, which the set-up screen was opened from
		setup.onBackPressed();
		AppHost.runUntil("the Play tab", 30000, () -> main.getLocalActivityManager().getCurrentActivity() instanceof ContentsControlActivity
				&& ((ContentsControlActivity) main.getLocalActivityManager().getCurrentActivity()).contentsView != null);
		ContentsControlActivity play = (ContentsControlActivity) main.getLocalActivityManager().getCurrentActivity();
		TabItem[] tabs = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(
				ReflectionHelpers.getField(play.contentsView, "grid"), "infoPanel"), "pager"), "tabs");
		String[] shown = new String[4];
		for (int i = 0; i < 4; i++) {
			shown[i] = tabs[i].getTabInfo() != null ? tabs[i].getTabInfo().getKey() : null;
		}
		// left copy, top the club, bottom delete: the defaults; right the chosen app
		assertArrayEquals(new String[] {play.savelocalPackage, play.picmatePackage, SHARE_APP, play.recyclePackage}, shown);
	}
}
