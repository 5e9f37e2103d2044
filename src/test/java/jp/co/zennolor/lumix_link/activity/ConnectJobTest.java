/*
 * Runs the connect paths from the start screen against AppHost: losing a camera, joining the
 * camera's Wi-Fi with a password, and choosing one of two cameras. Dialogs are read through
 * ShadowDialog.getLatestDialog, and rows and tabs are found by walking view trees with the Views
 * helpers. Each wait uses AppHost.runUntil with a timeout, so a step that never happens fails
 * instead of hanging. The two-camera test changes the pavc_dlna.ssdp system property and sets it
 * back in a finally block, so later tests see the single address again.
 */
package jp.co.zennolor.lumix_link.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.zennolor.lumix_link.activity.host.Views.all;
import static jp.co.zennolor.lumix_link.activity.host.Views.find;
import static jp.co.zennolor.lumix_link.activity.host.Views.showsText;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;
import jp.co.zennolor.lumix_link.activity.widget.ModeButtonBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.camera.CameraStandIn;

/** The connect job from the start: rejoining a camera that went away, joining its Wi-Fi, picking one of two cameras. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void whenTheCameraIsGoneTheCameraTabSearchesAgainThenShowsTheConnectError() throws Exception {
		host.withCamera().joinCameraNetwork();
		final LumixLinkActivity activity = host.launch();
		AppHost.runUntil("live view", 30000, () -> activity.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
		// live view has settled (the camera streams to it) before the camera goes away
		AppHost.runUntil("the camera's frames", 20000, () -> host.camera.getFramesSent() > 0);
		AppHost.run(2000);
		host.camera.stop();
		// A status of 0 from localCameraController is the test's sign that the app has noticed the
		// loss.
		AppHost.runUntil("the app notices the loss", 30000, () -> activity.localCameraController.getStatus() == 0);
		// the user goes to Geotag and back to the camera tab, which connects anew (prepareHelper)
		List<ImageButton> tabs = tabs(activity.getWindow().getDecorView());
		// Index 2 is the Geotag tab and index 0 the camera tab, counted in the bar's layout order.
		tabs.get(2).performClick();
		tabs.get(0).performClick();
		host.p2pOff();
		final String searching = host.app.getString(R.string.msg_now_connecting_to_camera_and_waiting_image);
		AppHost.runUntil("the search dialog", 10000, () -> showsText(ShadowDialog.getLatestDialog(), searching));
		final String error = host.app.getString(R.string.cmn_msg_connect_error);
		// The 60-second timeout leaves room for the search to run its rounds before the connect
		// error dialog replaces the search dialog.
		AppHost.runUntil("dialog 4", 60000, () -> showsText(ShadowDialog.getLatestDialog(), error));
	}

	@Test
	public void joinsTheCamerasWifiWithThePasswordThenOpensLiveView() throws Exception {
		// The camera's network can be seen but is not joined, so the app offers a network list
		// instead of connecting.
		host.withCamera().seeCameraNetwork();
		final LumixLinkActivity activity = host.launch();
		final String networks = host.app.getString(R.string.cmn_msg_wifi_multi);
		AppHost.runUntil("the network list", 10000, () -> showsText(ShadowDialog.getLatestDialog(), networks));
		pickRow(ShadowDialog.getLatestDialog(), "CAMERA-STANDIN");
		// Two hundred milliseconds of running lets the tap's work open the password dialog.
		AppHost.run(200);
		AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(host.app.getString(R.string.wifi_password_input), shadowOf(password).getTitle().toString());
		find(password.getWindow().getDecorView(), EditText.class).setText("camera-pass");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(200);
		WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
		// The first element of the pair is the network id, which is then used to read the stored
		// configuration.
		int id = shadowOf(wifi).getLastEnabledNetwork().first;
		WifiConfiguration config = shadowOf(wifi).getWifiConfiguration(id);
		// WifiConfiguration keeps the SSID and the pre-shared key wrapped in double quotes, so the
		// typed values are compared with their quotes.
		assertEquals("\"CAMERA-STANDIN\"", config.SSID);
		assertEquals("\"camera-pass\"", config.preSharedKey);
		assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		// Only once the configuration is checked does the host join the network, which lets the
		// app's connect go on to live view.
		host.joinCameraNetwork();
		AppHost.runUntil("live view", 30000, () -> activity.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
	}

	@Test
	public void withTwoCamerasTheUserPicksOneFromTheListAndTheAppConnectsToIt() throws Exception {
		host.withCamera().joinCameraNetwork();
		CameraStandIn second = new CameraStandIn(0, 0, "Second Camera");
		second.start();
		// The property lists two addresses, port 1900 and the second camera's SSDP port; the
		// camera list below is expected to reach two rows.
		System.setProperty("pavc_dlna.ssdp", "127.0.0.1:1900,127.0.0.1:" + second.getSsdpPort());
		try {
			final LumixLinkActivity activity = host.launch();
			final String title = host.app.getString(R.string.cmn_msg_server_multi);
			AppHost.runUntil("the camera list", 20000, () -> showsText(ShadowDialog.getLatestDialog(), title)
					&& rows(ShadowDialog.getLatestDialog()).size() == 2);
			assertTrue(rows(ShadowDialog.getLatestDialog()).contains(second.getName()));
			pickRow(ShadowDialog.getLatestDialog(), host.camera.getName());
			AppHost.runUntil("live view", 30000, () -> activity.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
			// The picked camera's UUID must be stored under "UUID" in the liveView preferences,
			// which shows the choice was kept and not only connected to.
			assertEquals(host.camera.getUuid(), activity.getSharedPreferences("jp.co.zennolor.lumix_link.activity.liveView",
					Context.MODE_PRIVATE).getString("UUID", null));
		} finally {
			second.stop();
			System.setProperty("pavc_dlna.ssdp", "127.0.0.1:1900");
		}
	}

	/**
	 * Builds each row's view through the adapter with no view to reuse and reads its text, so
	 * every row is expected to be a TextView.
	 */
	private static List<String> rows(Dialog dialog) {
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return texts;
	}

	/**
	 * Fails the test when the text is not listed; otherwise clicks the row with its view, position
	 * and id.
	 */
	private static void pickRow(Dialog dialog, String text) {
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
		int i = rows(dialog).indexOf(text);
		assertTrue(text + " listed", i >= 0);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/**
	 * Returns the tab buttons inside the ModeButtonBar, in the order the tests index them.
	 */
	private static List<ImageButton> tabs(View root) {
		return all(find(root, ModeButtonBar.class), ImageButton.class);
	}
}
