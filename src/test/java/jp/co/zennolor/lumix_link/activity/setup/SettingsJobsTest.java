/*
 * Drives the whole app from launch, opening each screen through the options menu as a user would.
 * The host joins its camera's network and launches the app, and each test waits until live view is
 * the current embedded activity before opening a settings screen. The tests check four things:
 * playback choices land in the named and default preferences and come back on a fresh screen; a
 * listed camera can be picked and connected even while a live stream runs; leaving a settings
 * screen removes its session from the camera service's listeners; and the recording time picker
 * stores total seconds.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.co.zennolor.lumix_link.activity.host.Views.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.widget.DrumPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings jobs from the app's start (options menu, camera stand-in): playback settings stored and
 * shown again, the camera to connect to, the movie recording time.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * JUnit makes a new instance of the class for each test, so every test gets its own host.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// This runs after every test, a failed one included, so whatever the host started cannot
		// carry over into the next test.
		host.stop();
	}

	private LumixLinkActivity start() throws Exception {
		host.withCamera().joinCameraNetwork();
		final LumixLinkActivity app = host.launch();
		// Each test begins only once live view is the current embedded activity, because the menu
		// jumps below start from that state.
		AppHost.runUntil("live view", 30000,
				() -> app.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
		return app;
	}

	/** Picks the screen's item from the options menu, as the user does. */
	private static <T extends Activity> T open(final LumixLinkActivity app, final Class<T> screen, String menuId)
			throws Exception {
		RoboMenu menu = new RoboMenu(app);
		// The menu must be prepared first, so that RoboMenu holds the items that findItem looks up
		// below.
		assertTrue(app.onPrepareOptionsMenu(menu));
		List items = MenuConfig.getMainMenuItems();
		for (int i = 0; i < items.size(); i++) {
			if (menuId.equals(((MenuItem2) items.get(i)).id)) {
				// A menu item's id is taken to be 2 plus its index in MenuConfig's main list. If
				// no entry matches menuId, nothing is selected and the call depends on the wait
				// below.
				app.onOptionsItemSelected(menu.findItem(2 + i));
			}
		}
		AppHost.runUntil(screen.getSimpleName(), 30000, () -> screen.isInstance(app.getLocalActivityManager().getCurrentActivity()));
		// The current activity is read again after the wait, so the cast applies to the instance
		// the wait saw.
		return screen.cast(app.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void playbackSettingsAreStoredAndShownAgain() throws Exception {
		LumixLinkActivity app = start();
		SmartOperationSettingActivity settings = open(app, SmartOperationSettingActivity.class, "menu_item_id_playview_settings");
		ListPreference received = (ListPreference) settings.findPreference("PlayCameraRecievePicsize");
		ListPreference sent = (ListPreference) settings.findPreference("PlayWebSendPicsize");
		CheckBoxPreference gps = (CheckBoxPreference) settings.findPreference("PlaySendingDeletGps");
		// Defaults: large received, recommended sent, GPS removed.
		assertEquals("PalyPicsizeLarge", received.getValue());
		assertEquals("PalyPicsizeRMD", sent.getValue());
		assertTrue(gps.isChecked());

		// onPreferenceChange returns true for a value it accepts. PalyPicsizeHuge is refused with
		// false, and the summary still shows the middle size afterwards.
		assertTrue(settings.onPreferenceChange(received, "PalyPicsizeSmall"));
		assertTrue(settings.onPreferenceChange(sent, "PalyPicsizeMiddle"));
		assertFalse(settings.onPreferenceChange(sent, "PalyPicsizeHuge"));
		gps.setChecked(false);
		assertEquals(app.getString(R.string.setup_picsize_middle), sent.getSummary().toString());

		// The camera download reads the received size from the app preferences.
		SharedPreferences appPrefs = app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
		// The two sizes are checked in the app's named preferences file, while the GPS flag is
		// checked in the default preferences. Both stores must hold the user's choices.
		assertEquals("PalyPicsizeSmall", appPrefs.getString("PlayCameraRecievePicsize", ""));
		assertEquals("PalyPicsizeMiddle", appPrefs.getString("PlayWebSendPicsize", ""));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PlaySendingDeletGps", true));

		// Opened again, the screen shows the stored choices.
		settings = Robolectric.buildActivity(SmartOperationSettingActivity.class).create().get();
		// This screen is built directly, outside the menu, so its values can only come from what
		// was stored and not from the defaults asserted above.
		assertEquals("PalyPicsizeSmall", ((ListPreference) settings.findPreference("PlayCameraRecievePicsize")).getValue());
		assertEquals(app.getString(R.string.setup_picsize_middle),
				settings.findPreference("PlayWebSendPicsize").getSummary().toString());
		assertFalse(((CheckBoxPreference) settings.findPreference("PlaySendingDeletGps")).isChecked());
	}

	/** Opens the connection settings; their search lists the stand-in camera. */
	private static ListView listedCameras(LumixLinkActivity app) throws Exception {
		ConnectionSetupActivity setup = open(app, ConnectionSetupActivity.class, "menu_item_id_connection_settings");
		final ListView list = find(setup.getWindow().getDecorView(), ListView.class);
		// The search result arrives later, so the wait lasts until the adapter exists and has at
		// least one row.
		AppHost.runUntil("camera listed", 30000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** Picks the listed camera. Connected, the screen goes back and hands the browse intent on marked as a connection setup. */
	private static void pickAndConnect(final LumixLinkActivity app, ListView list) throws Exception {
		// performItemClick needs a row view, so one is built from the adapter for position 0, the
		// first camera listed.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A connection is proven by the browse intent carrying ConnectionSetup set to true, not by
		// which screen is current.
		AppHost.runUntil("connected", 30000, () -> app.getBrowseIntent() != null
				&& app.getBrowseIntent().getBooleanExtra("ConnectionSetup", false));
	}

	@Test
	public void theCameraToConnectToIsListedAndChosen() throws Exception {
		final LumixLinkActivity app = start();
		pickAndConnect(app, listedCameras(app));
		AppHost.runUntil("back to live view", 30000,
				() -> app.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
	}

	@Test
	public void aCameraChosenWhileTheLiveStreamStillRunsIsConnected() throws Exception {
		final LumixLinkActivity app = start();
		ListView list = listedCameras(app);
		// The stream is up again when the camera is picked (a start that overtook live view's stop).
		final CameraServiceBinder binder = (CameraServiceBinder) host.services.get(CameraService.class)
				.onBind(new Intent(app, CameraService.class));
		binder.createContentList().startLiveStream();
		// The camera is picked only after the control's status has reached at least 2.
		AppHost.runUntil("live stream", 30000, () -> binder.getCameraControl().getStatus() >= 2);
		pickAndConnect(app, list);
	}

	@Test
	public void aSettingsScreenLeftGivesUpItsCameraSession() throws Exception {
		final LumixLinkActivity app = start();
		final PhotoSettingActivity photo = open(app, PhotoSettingActivity.class, "menu_item_id_photo_settings");
		// cameraClient is a private field, so it is read by reflection and polled until it is
		// non-null.
		AppHost.runUntil("the screen's camera session", 30000, () -> ReflectionHelpers.getField(photo, "cameraClient") != null);
		Object session = ReflectionHelpers.getField(photo, "cameraClient");
		// The listener list is kept as one object and checked again after going back, so the test
		// sees the removal from that same list.
		List<?> sessions = ReflectionHelpers.getField(host.services.get(CameraService.class), "listeners");
		assertTrue(sessions.contains(session));
		photo.onBackPressed();
		AppHost.runUntil("back to live view", 30000,
				() -> app.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
		assertFalse(sessions.contains(session));
	}

	@Test
	public void movieRecordingTimeIsStoredAsTotalSeconds() throws Exception {
		final LumixLinkActivity app = start();
		open(app, PhotoSettingActivity.class, "menu_item_id_photo_settings");
		// A one-element array lets the lambda store the preference it finds, because locals
		// captured by a lambda must be effectively final.
		final Preference[] vrect = new Preference[1];
		AppHost.runUntil("movie item", 30000, () -> {
			Activity current = app.getLocalActivityManager().getCurrentActivity();
			// The category may still be null, so it is scanned only once set. The movie item is
			// the preference whose click listener is a VRectClickListener.
			if (current instanceof PhotoSettingActivity && ((PhotoSettingActivity) current).category != null) {
				PhotoSettingActivity photo = (PhotoSettingActivity) current;
				for (int i = 0; i < photo.category.getPreferenceCount(); i++) {
					if (photo.category.getPreference(i).getOnPreferenceClickListener() instanceof VRectClickListener) {
						vrect[0] = photo.category.getPreference(i);
					}
				}
			}
			return vrect[0] != null;
		});
		// The movie item opens the recording time screen.
		vrect[0].getOnPreferenceClickListener().onPreferenceClick(vrect[0]);
		MovieSettingActivity movie = (MovieSettingActivity) waitFor(app, MovieSettingActivity.class);
		final RecTimePickerView picker = find(movie.getWindow().getDecorView(), RecTimePickerView.class);
		// the three drums and their buttons, as the user sees them
		AppHost.runUntil("the drums laid out", 10000, () -> picker.getWidth() > 0);
		List<DrumPicker> drums = Views.all(picker, DrumPicker.class);
		List<View> shown = Views.buttons(app.getWindow().getDecorView());
		shown.addAll(drums);
		// Views.hidden must report none of the window's buttons or drums as hidden.
		assertEquals(new ArrayList<String>(), Views.hidden(app.getWindow().getDecorView(), shown));
		// none cut short by the window's edge
		assertEquals(drums.get(0).getWidth(), drums.get(2).getWidth());
		// The drums are set to 1, 2 and 3, read as hours, minutes and seconds: 1×3600 + 2×60 + 3 =
		// 3723 total seconds, while RecTimeMin keeps the minutes drum's 2.
		picker.setValue(1, 0);
		picker.setValue(2, 1);
		picker.setValue(3, 2);
		find(picker, Button.class, app.getString(R.string.cmn_btn_ok)).performClick();
		// OK goes back to the photo settings.
		waitFor(app, PhotoSettingActivity.class);

		// Live view's movie button records for RecTotalTimeSec seconds.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(3723, prefs.getInt("RecTotalTimeSec", 0));
		assertEquals(2, prefs.getInt("RecTimeMin", 0));
	}

	/**
	 * Waits until the current embedded activity is of the given class and returns it uncast, so
	 * callers cast it to the screen they waited for.
	 */
	private static Activity waitFor(final LumixLinkActivity app, final Class screen) throws Exception {
		AppHost.runUntil(screen.getSimpleName(), 30000, () -> screen.isInstance(app.getLocalActivityManager().getCurrentActivity()));
		return app.getLocalActivityManager().getCurrentActivity();
	}
}
