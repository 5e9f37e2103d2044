/*
 * Drives the settings screens under Robolectric with the camera service made unbindable. Camera
 * menu data is read from raw resources and fed straight into the activities' status callbacks. The
 * main looper is idled after each step so that posted dialogs and list updates are in place before
 * the checks. The name, live-view and photo tests call onPreferenceChange directly, then read the
 * preferences and the latest dialog. The menu test swaps in a recording navigator, the help page
 * gets a proxy cloud session, and the picture-jump tests set the activity's fields by hand before
 * calling its static loaders.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.zennolor.lumix_link.activity.host.Views.find;
import static jp.co.zennolor.lumix_link.activity.host.Views.hasText;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;
import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings screens without a camera: the phone name rules, the live-view and photo settings built
 * from the camera's menu, the options menu, the help page, the stored cloud credentials and
 * the picture-jump defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private Application app;

	@Before
	public void noCameraService() {
		// Every test works on this one application object, so preferences committed here are what
		// the menu, help and picture-jump checks read back later in the same test.
		app = RuntimeEnvironment.getApplication();
		// No camera is bound: the screens run as they do before the camera service answers.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, CameraService.class));
	}

	private static String raw(int id) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id);
		// Reads the whole raw resource into a buffer sized by available() and decodes it as UTF-8;
		// the menu tests hand this text on as the camera's status payload.
		byte[] b = new byte[in.available()];
		in.read(b);
		in.close();
		return new String(b, "UTF-8");
	}

	@Test
	public void phoneNameIsCheckedForLengthThenConfirmedOrReset() {
		// Only create() is run, which gives the test nameField and the change listener without
		// resuming the activity.
		NetworkSettingActivity activity = Robolectric.buildActivity(NetworkSettingActivity.class).create().get();
		EditTextPreference name = activity.nameField;
		// The summary at start is the last confirmed name; the refused and cancelled cases must
		// both leave it unchanged.
		String before = name.getSummary().toString();

		// 21 characters: refused, summary kept, "too long" dialog (1).
		assertFalse(activity.onPreferenceChange(name, "ABCDEFGHIJKLMNOPQRSTU"));
		// The dialog is shown through the main looper, so the looper is idled before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, name.getSummary().toString());
		AlertDialog tooLong = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.setup_name_over_length), shadowOf(tooLong).getMessage().toString());

		// 20 characters: accepted, then the character warning (2) asks to keep or reset it.
		assertTrue(activity.onPreferenceChange(name, "ABCDEFGHIJKLMNOPQRST"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ABCDEFGHIJKLMNOPQRST", name.getSummary().toString());
		// getLatestDialog now returns the warning, not the earlier too-long dialog.
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.setup_name_invalid_char_code), shadowOf(warning).getMessage().toString());

		// Cancel puts the last confirmed name back; OK makes the field's text the confirmed name.
		name.setText("ABCDEFGHIJKLMNOPQRST");
		warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, name.getText());
		assertEquals(before, name.getSummary().toString());
		name.setText("Phone");
		// The OK listener is invoked directly rather than through the button; it takes the field's
		// current text, here Phone, as currentName.
		new InvalidCharOkListener(activity).onClick(warning, 0);
		assertEquals("Phone", activity.currentName);
	}

	@Test
	public void liveViewSettingsAreBuiltFromTheCameraMenu() throws Exception {
		LiveViewSettingActivity activity = Robolectric.buildActivity(LiveViewSettingActivity.class).create().get();
		// Status 123 (menu set) and 124 (menu info) as the camera answers them.
		activity.onStatus(123, raw(R.raw.defaultmenuset_gh3), 0, 0);
		// The menu set is fed before the menu info, the order the camera answers them in, and the
		// screen is checked only after both and an idle.
		activity.onStatus(124, raw(R.raw.defaultmenuinfo_gh3), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		ListPreference quality = (ListPreference) activity.preferenceScreen.findPreference("menu_item_id_liveview_quality");
		// The list carries two qualities from the menu data, standard and high.
		assertEquals(2, quality.getEntryValues().length);
		// The camera's current value ("high") is the one shown.
		assertEquals("menu_item_id_liveview_quality_high", quality.getValue());
		CheckBoxPreference lensOut = (CheckBoxPreference) activity.preferenceScreen.findPreference("menu_item_id_warn_lens_out");
		assertTrue(lensOut.isChecked());

		// A choice is not stored by the list itself; with no camera it is dropped.
		assertFalse(activity.onPreferenceChange(quality, "menu_item_id_liveview_quality_standard"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("menu_item_id_liveview_quality_high", quality.getValue());
		// Once the change is dropped, no command is held for a later send.
		assertNull(activity.pendingCommand);
	}

	@Test
	public void photoSettingsListChoicesAndTheSubScreensThatHaveChoices() throws Exception {
		PhotoSettingActivity activity = Robolectric.buildActivity(PhotoSettingActivity.class).create().get();
		activity.onStatus(123, raw(R.raw.defaultmenuset_gh3), 0, 0);
		activity.onStatus(124, raw(R.raw.defaultmenuinfo_gh3), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		// The picture-size list is looked up in the activity's category rather than on the root
		// screen.
		ListPreference size = (ListPreference) activity.category.findPreference("menu_item_id_pctsiz");
		assertEquals("menu_item_id_pctsiz_16m", size.getValue());
		// Three sizes are offered, and 16m is the one selected.
		assertEquals(3, size.getEntries().length);
		// Colour mode, exposure, style, filter and movie rect open their own screens; colour mode and
		// exposure only when the camera offers a choice, with the current one as summary.
		StringBuilder screens = new StringBuilder();
		// Only PreferenceScreen children are collected, each as Title=Summary; the joined string
		// therefore also fixes their order.
		for (int i = 0; i < activity.category.getPreferenceCount(); i++) {
			Preference p = activity.category.getPreference(i);
			if (p instanceof android.preference.PreferenceScreen) {
				screens.append(p.getTitle()).append('=').append(p.getSummary()).append(';');
			}
		}
		// Style, filter and movie rect have no summary, and StringBuilder.append writes a null
		// summary as the text null.
		assertEquals("Color mode=Standard;Exposure=0;Photo style=null;Creative control=null;Movie recording=null;",
				screens.toString());
		// Without a camera the request is not sent: the send error is shown and nothing changes.
		assertFalse(activity.onPreferenceChange(size, "menu_item_id_pctsiz_8m"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("menu_item_id_pctsiz_16m", size.getValue());
		assertEquals(app.getString(R.string.cam_command_msg_sending_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The options menu hands each item to the navigator; help and terms first pick the page. */
	@Test
	public void settingsMenuOpensEachScreen() throws Exception {
		// The camera menu is loaded from the same raw data before the helper populates the menu,
		// and the seven items below are checked against it.
		MenuConfig.loadMenuSet(raw(R.raw.defaultmenuset_gh3), raw(R.raw.defaultmenuinfo_gh3));
		final List<String> opened = new ArrayList<String>();
		// A ContextWrapper over the application lets the helper use the navigator as a Context as
		// well; openScreen only records the class's simple name and the name passed in.
		class Navigator extends ContextWrapper implements SettingsNavigator {
			Navigator() {
				super(app);
			}

			@Override
			public void openScreen(Class clazz, String name) {
				opened.add(clazz.getSimpleName() + "/" + name);
			}
		}
		SettingsMenuHelper helper = new SettingsMenuHelper(new Navigator());
		RoboMenu menu = new RoboMenu(app);
		helper.populateMenu(menu);
		// Seven items: five settings screens plus help and terms.
		assertEquals(7, menu.size());
		for (int i = 0; i < menu.size(); i++) {
			helper.onMenuItemSelected(menu.getItem(i));
			// Each selection adds exactly one entry, so opened.get(i) is the screen for item i;
			// right after the help item, the stored page mode is 5.
			if (opened.get(i).endsWith("WebViewActivityHelp")) {
				assertEquals(5, app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getInt("webView", 0));
			}
		}
		assertEquals(Arrays.asList("ConnectionSetupActivity/ConnectionSetupActivity",
				"PhotoSettingActivity/PhotoSettingActivity", "LiveViewSettingActivity/LiveViewSettingActivity",
				"SmartOperationSettingActivity/SmartOperationSettingActivity",
				"NetworkSettingActivity/NetworkSettingActivity", "WebViewActivity/WebViewActivityHelp",
				"WebViewActivity/WebViewActivityEula"), opened);
		// The terms item comes last and leaves mode 6, which is why the help value 5 could only be
		// checked in between.
		assertEquals(6, app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getInt("webView", 0));
	}

	private WebViewActivity openPage(int mode, final Boolean reachable) {
		// The page mode is committed before the activity is created; 5 opens the help page in
		// these tests.
		app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putInt("webView", mode).commit();
		// The cloud service cannot bind, so the session the activity uses is the proxy assigned
		// right after create.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, PicmateService.class));
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
		// The service's reachability check answers at once.
		activity.picmateSession = (PicmateRemote) Proxy.newProxyInstance(PicmateRemote.class.getClassLoader(),
				new Class[] { PicmateRemote.class }, (proxy, method, args) -> {
					((ResultCallback) args[0]).onResult(reachable, 0);
					// Any method on the proxy calls back at once through its first argument with
					// the given reachability and code 0, so the answer has arrived before the call
					// returns.
					return null;
				});
		// Message 0 is what the service binding posts.
		activity.handler.sendMessage(activity.handler.obtainMessage(0));
		// Idling runs the posted message and the reachability answer, so either the page or the
		// error dialog is in place when this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void helpPageNeedsTheNetwork() {
		WebViewActivity help = openPage(5, Boolean.TRUE);
		// When reachable, the web view loads the help URL string resource.
		assertEquals(app.getString(R.string.cmn_help_url), shadowOf(find(help.webContent, WebView.class)).getLastLoadedUrl());

		WebViewActivity offline = openPage(5, Boolean.FALSE);
		// When unreachable, nothing is loaded, and an error dialog with the no-internet text is
		// shown instead.
		assertNull(shadowOf(find(offline.webContent, WebView.class)).getLastLoadedUrl());
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertTrue(hasText(error.getWindow().getDecorView(), app.getString(R.string.cmn_msg_help_error_not_internet)));
	}

	@Test
	public void cloudCredentialsAreStoredObfuscatedAndReadBack() {
		CredentialStore store = new CredentialStore(app);
		// A fresh store with nothing saved returns an empty id.
		assertEquals("", store.getId());
		store.setId("user01");
		store.setPassword("pass1234x");
		store.save();

		SharedPreferences prefs = app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
		// The stored strings differ from the plain ones, yet a new store reading the same
		// preferences gets the plain values back.
		assertNotEquals("user01", prefs.getString("PicmateId", ""));
		assertNotEquals("pass1234x", prefs.getString("PicmatePassword", ""));
		CredentialStore again = new CredentialStore(app);
		assertEquals("user01", again.getId());
		assertEquals("pass1234x", again.getPassword());
		// The encoded form handed to and from the camera decodes to the same id.
		CredentialStore fromCamera = new CredentialStore(app);
		// getEncodedId and setIdFromEncoded round-trip: the encoded id given to another store
		// yields user01.
		fromCamera.setIdFromEncoded(again.getEncodedId());
		assertEquals("user01", fromCamera.getId());
	}

	@Test
	public void pictureJumpTargetsDefaultOnFirstRun() {
		// Built without create, so prefs, the package manager and the jump view are set by hand
		// before the static loader runs.
		PictureJumpSetupActivity activity = Robolectric.buildActivity(PictureJumpSetupActivity.class).get();
		activity.prefs = app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
		activity.packageManager = app.getPackageManager();
		activity.jumpView = new PictureJumpLayout(app);

		PictureJumpSetupActivity.loadJumpTargets(activity);

		SharedPreferences prefs = activity.prefs;
		// The flag is read with a default of true, so a missing flag counts as a first run; after
		// loading it is false.
		assertFalse(prefs.getBoolean("PlayPictureJumpInit", true));
		assertEquals("jp.co.zennolor.lumix_link.activity.savelocal", prefs.getString("PlayPictureJumpPackageLeft", ""));
		assertEquals("jp.co.zennolor.lumix_link.activity.picmate", prefs.getString("PlayPictureJumpPackageTop", ""));
		// Left copies to the phone, top goes to the cloud, bottom deletes, and the right slot
		// stays empty.
		assertEquals("", prefs.getString("PlayPictureJumpPackageRight", ""));
		assertEquals("jp.co.zennolor.lumix_link.activity.recycle", prefs.getString("PlayPictureJumpPackageBottom", ""));
		assertEquals(app.getString(R.string.picturejump_copy), prefs.getString("PlayPictureJumpLabelLeft", ""));

		// Later runs keep what the user dropped on a slot.
		prefs.edit().putString("PlayPictureJumpPackageLeft", "jp.co.zennolor.lumix_link.activity.recycle").commit();
		PictureJumpSetupActivity.loadJumpTargets(activity);
		assertEquals("jp.co.zennolor.lumix_link.activity.recycle", prefs.getString("PlayPictureJumpPackageLeft", ""));
	}

	/** A share app with an adaptive icon, as launcher icons are since API 26, stored as the right-hand target. */
	@Test
	public void pictureJumpTargetsTakeAShareAppWithAnAdaptiveIcon() throws Exception {
		ComponentName share = new ComponentName("com.example.share", "com.example.share.ShareActivity");
		ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
		info.nonLocalizedLabel = "Share";
		// Icon id 1 is tied, for this package, to the adaptive drawable registered just below.
		info.icon = 1;
		shadowOf(app.getPackageManager()).addDrawableResolution("com.example.share", 1,
				new AdaptiveIconDrawable(new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE)));
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		// The filter makes the activity answer a send of any image, so it is found among the share
		// apps.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
		PictureJumpSetupActivity activity = Robolectric.buildActivity(PictureJumpSetupActivity.class).get();
		activity.prefs = app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
		// Marking init as done, with the share app on the right, makes the loader take the stored
		// right slot rather than the defaults.
		activity.prefs.edit().putBoolean("PlayPictureJumpInit", false).putString("PlayPictureJumpPackageRight", "com.example.share")
				.putString("PlayPictureJumpLabelRight", "Share").commit();
		activity.packageManager = app.getPackageManager();
		activity.jumpView = new PictureJumpLayout(app);

		PictureJumpSetupActivity.loadJumpTargets(activity);
		// The grid lists the same app among the items to drop, with its icon.
		PictureJumpSetupActivity.buildItems(activity);
		PictureJumpItemAdapter grid = new PictureJumpItemAdapter(activity.jumpView);
		grid.setItems(activity.items);
		int shown = 0;
		for (int i = 0; i < grid.getCount(); i++) {
			if ("com.example.share".equals(((PictureJumpItem) grid.getItem(i)).getPath())) {
				// getView with no recycled view renders the item and its icon; the adaptive icon
				// must render without an exception.
				grid.getView(i, null, null);
				shown++;
			}
		}
		// The share app appears exactly once among the items.
		assertEquals(1, shown);
	}

	/** A press on the chosen exposure that ends in a cancel, then a tap on another value: the tap chooses it. */
	@Test
	public void exposureStripTakesATapAfterACancelledPress() throws Exception {
		MenuConfig.loadMenuSet(raw(R.raw.defaultmenuset_gh3), raw(R.raw.defaultmenuinfo_gh3));
		MenuItem2 exposure = null;
		// The photo settings submenu is scanned for the embedded exposure item; if several match,
		// the last one wins.
		for (Object item : MenuConfig.getMainSubmenu("menu_item_id_photo_settings")) {
			if ("sp_embeded_exposure".equals(((MenuItem2) item).funcType)) {
				exposure = (MenuItem2) item;
			}
		}
		ThumbnailStripController strip = new ThumbnailStripController(app, new RelativeLayout(app), exposure);
		final List<String> chosen = new ArrayList<String>();
		strip.setSelectionListener(value -> chosen.add(value));
		int current = 0;
		// Finds the index of the child whose value equals the current exposure value.
		while (!exposure.value.equals(((MenuItem2) exposure.children.get(current)).value)) {
			current++;
		}
		// Picks a different child: index 0 gives 1, and any other index gives 0.
		int other = current == 0 ? 1 : 0;
		View pressed = (View) strip.sliderItems.get(current);
		View tapped = (View) strip.sliderItems.get(other);

		// The down then cancel on the current value must leave no press pending, so the later down
		// and up on the other value count as a single tap.
		strip.onTouch(pressed, touch(MotionEvent.ACTION_DOWN));
		strip.onTouch(pressed, touch(MotionEvent.ACTION_CANCEL));
		strip.onTouch(tapped, touch(MotionEvent.ACTION_DOWN));
		strip.onTouch(tapped, touch(MotionEvent.ACTION_UP));
		// Exactly one value is reported, the tapped one.
		assertEquals(Arrays.asList(((MenuItem2) exposure.children.get(other)).value), chosen);
	}

	private static MotionEvent touch(int action) {
		long now = SystemClock.uptimeMillis();
		// An event at (10,10), with down time and event time both now and no meta state.
		return MotionEvent.obtain(now, now, action, 10, 10, 0);
	}
}
