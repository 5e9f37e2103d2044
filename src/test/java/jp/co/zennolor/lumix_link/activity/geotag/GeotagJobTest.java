package jp.co.zennolor.lumix_link.activity.geotag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GpsLogServiceTest;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

/** The Geotag tab from the app's start, connected to the camera stand-in: send the log, set the clock, read the work log. */
@RunWith(RobolectricTestRunner.class)
public class GeotagJobTest {
	private final AppHost host = new AppHost();
	private LumixLinkActivity main;
	private ShadowLocationManager gps;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		host.withCamera().joinCameraNetwork();
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		gps = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main = host.launch();
		// connected: the app opens live view
		AppHost.runUntil("live view", 30000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		host.stop();
	}

	/** Taps the Geotag tab and waits until the camera answered the state query (controls enabled). */
	private GeotagActivity openGeotagTab() throws Exception {
		Object tabBar = ReflectionHelpers.getField(main, "tabBar");
		((View) ReflectionHelpers.getField(tabBar, "geotagButton")).performClick();
		AppHost.runUntil("the Geotag tab, ready", 30000, () -> {
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			return current instanceof GeotagActivity && ((GeotagActivity) current).cameraController != null
					&& ((GeotagActivity) current).serviceMessenger != null
					&& button((GeotagActivity) current, "syncTimeButton").isEnabled();
		});
		// leaving live view re-links the camera, and the link counts as up again at the next state
		// poll (once a second); a send or sync before it is refused as "connection lost"
		AppHost.run(1500);
		return (GeotagActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the Geotag tab, ticks the save-GPS box and records a first fix. */
	private GeotagActivity recordOnTheGeotagTab() throws Exception {
		GeotagActivity geotag = openGeotagTab();
		GeotagLayout.saveGpsCheckBox.performClick();
		AppHost.runUntil("recording", 5000, () -> geotag.gpsLogger.isLogging());
		GpsLogServiceTest.fix(gps, 1700000000000L, 35.681236, 139.767125);
		return geotag;
	}

	/** Taps Send and waits until the camera kept the log and the app asks whether to delete it. */
	private AlertDialog send(GeotagActivity geotag) throws Exception {
		AppHost.runUntil("send enabled", 10000, () -> button(geotag, "sendButton").isEnabled());
		button(geotag, "sendButton").performClick();
		String delete = host.app.getString(R.string.geotag_title_label_delete_gps_select);
		AppHost.runUntil("the delete question", 30000, () -> showing(delete) != null);
		return showing(delete);
	}

	private static View button(GeotagActivity activity, String name) {
		return (View) ReflectionHelpers.getField(activity.geotagView, name);
	}

	@Test
	public void aRecordedLogIsSentToTheCameraAndShownInTheWorkLog() throws Exception {
		GeotagActivity geotag = recordOnTheGeotagTab();
		GpsLogServiceTest.fix(gps, 1700000005000L, 35.689487, 139.691706);

		AlertDialog delete = send(geotag);
		assertTrue(progressShown(R.string.geotag_title_label_send_gps_now));
		File[] kept = host.camera.getGeodataDir().listFiles();
		assertEquals(1, kept.length);
		DataInputStream in = new DataInputStream(new FileInputStream(kept[0]));
		assertEquals(64, kept[0].length());
		assertEquals(1700000000000L, in.readLong());
		assertEquals(35.681236, in.readDouble(), 1e-9);
		assertEquals(139.767125, in.readDouble(), 1e-9);
		in.readDouble();
		assertEquals(1700000005000L, in.readLong());
		assertEquals(35.689487, in.readDouble(), 1e-9);
		assertEquals(139.691706, in.readDouble(), 1e-9);
		in.close();
		// kept on the phone, and recording (paused for the send) goes on
		delete.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GpsLogServiceTest.fix(gps, 1700000010000L, 35.710063, 139.810700);

		// the work log screen shows the save points and the fixes, newest first
		button(geotag, "worklogButton").performClick();
		AppHost.runUntil("the work log", 10000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof GeotagLogActivity);
		List<String> shown = Views.texts(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
		int count = shown.indexOf(host.app.getString(R.string.geotag_worklog_savepointnum) + 3);
		assertTrue(shown.toString(), count >= 0);
		assertTrue(shown.get(count + 1), shown.get(count + 1).endsWith("35.710063, 139.810700"));
		assertTrue(shown.get(count + 2), shown.get(count + 2).endsWith("35.689487, 139.691706"));
	}

	@Test
	public void aCameraBusyRecordingKeepsTheLogAndTheWorkLogTellsOfIt() throws Exception {
		GeotagActivity geotag = recordOnTheGeotagTab();
		// someone starts a movie on the camera itself: it refuses play mode
		new java.net.URL(host.camera.baseUrl() + "/cam.cgi?mode=camcmd&value=video_recstart").openStream().close();

		AppHost.runUntil("send enabled", 10000, () -> button(geotag, "sendButton").isEnabled());
		button(geotag, "sendButton").performClick();
		String failed = host.app.getString(R.string.geotag_worklog_status_error_send_gps_data);
		AppHost.runUntil("the send error", 30000, () -> showing(failed) != null);
		assertEquals(0, host.camera.getGeodataDir().listFiles().length);
		assertEquals(1, new jp.co.zennolor.lumix_link.activity.gpslogservice.GeotagLogger(host.app).getLogCount());
		assertTrue(button(geotag, "sendButton").isEnabled());
		// the work log has the error as its newest line
		List<String> shown = Views.texts(new GeotagLogLayout(host.app));
		int count = shown.indexOf(host.app.getString(R.string.geotag_worklog_savepointnum) + 1);
		assertTrue(shown.get(count + 1), shown.get(count + 1).endsWith(failed));
	}

	@Test
	public void syncRightAfterASendSetsTheCameraClockToThePhoneClock() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		GeotagActivity geotag = recordOnTheGeotagTab();
		send(geotag).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TextView lastSync = (TextView) ReflectionHelpers.getField(geotag.geotagView, "lastSyncLabel");
		button(geotag, "syncTimeButton").performClick();
		// the app waits for the next full minute (at most 61 s), sets the camera's clock to it and shows when
		AppHost.runUntil("the clock set", 75000, () -> lastSync.getText().length() > 0
				&& button(geotag, "syncTimeButton").isEnabled());
		assertTrue(progressShown(R.string.geotag_title_label_sync_time_now));
		// the camera's clock (GMT, and the phone's offset) is the phone's
		String clock = host.camera.getSetting("clock");
		SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMddHHmmss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		assertTrue(clock, Math.abs(gmt.parse(clock.substring(0, 14)).getTime() - System.currentTimeMillis()) < 2000);
		assertEquals("+0900", clock.substring(14));
		assertEquals(host.app.getString(R.string.geotag_label_lastsynctime), lastSync.getText().toString());
	}

	@Test
	public void turnedToLandscapeTheScreenScrollsToItsSendButton() throws Exception {
		final GeotagActivity geotag = openGeotagTab();
		host.turn("+land");
		final ScrollView scroll = Views.find(geotag.geotagView, ScrollView.class);
		final View tabBar = ReflectionHelpers.getField(main, "tabBar");
		AppHost.runUntil("the landscape scroll height", 10000,
				() -> scroll.getLayoutParams().height > 0 && scroll.getHeight() == scroll.getLayoutParams().height);
		// scrolled to its end, the button's middle is in the window above the tab bar
		AppHost.runUntil("the send button scrolled into view", 10000, () -> {
			scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
			int[] at = new int[2];
			button(geotag, "sendButton").getLocationInWindow(at);
			int middle = at[1] + button(geotag, "sendButton").getHeight() / 2;
			return middle > 0 && middle < tabBar.getTop();
		});
	}

	/** The alert showing this message, or null. */
	private static AlertDialog showing(String message) {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** The progress dialog with this title was shown and is closed now. */
	private boolean progressShown(int title) {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof GeotagProgressDialog
					&& shadowOf((GeotagProgressDialog) dialog).getMessage().toString().equals(host.app.getString(title))) {
				return !dialog.isShowing();
			}
		}
		return false;
	}
}
