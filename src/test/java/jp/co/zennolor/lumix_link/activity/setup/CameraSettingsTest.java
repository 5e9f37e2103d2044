package jp.co.zennolor.lumix_link.activity.setup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screens against the camera stand-in: each reads the camera's menu, and a choice
 * reaches the camera and comes back as the shown value; Color mode and Exposure show their choices.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	/**
	 * Each test gets a fresh host; tearDown stops it whatever the outcome.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Opens the screen, then waits up to 30 seconds until the current activity is a
	 * PreferenceActivity whose screen is built and holds the key, since the items appear only
	 * after the camera's menu is read.
	 */
	private static ListPreference openList(final LumixLinkActivity app, Class screen, final String key)
			throws Exception {
		// The options menu opens a settings screen this way (SettingsMenuHelper -> openScreen).
		app.openScreen(screen, screen.getSimpleName());
		final ListPreference[] list = new ListPreference[1];
		AppHost.runUntil(key, 30000, () -> {
			Activity current = app.getLocalActivityManager().getCurrentActivity();
			// getPreferenceScreen is null until the screen is filled, and findPreference must not
			// run before that.
			if (current instanceof PreferenceActivity && ((PreferenceActivity) current).getPreferenceScreen() != null) {
				list[0] = (ListPreference) ((PreferenceActivity) current).findPreference(key);
			}
			return list[0] != null;
		});
		return list[0];
	}

	@Test
	public void liveViewAndPhotoSettingsReachTheCamera() throws Exception {
		host.withCamera().joinCameraNetwork();
		final LumixLinkActivity app = host.launch();
		AppHost.runUntil("live view", 30000,
				() -> app.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);

		final ListPreference quality = openList(app, LiveViewSettingActivity.class, "menu_item_id_liveview_quality");
		LiveViewSettingActivity liveSettings = (LiveViewSettingActivity) app.getLocalActivityManager().getCurrentActivity();
		// The choice is made by calling the change handler directly, as a user's pick from the
		// list would.
		liveSettings.onPreferenceChange(quality, "menu_item_id_liveview_quality_standard");
		AppHost.runUntil("live view quality set", 30000, () -> "standard".equals(host.camera.getSetting("liveviewsize")));
		AppHost.runUntil("quality read back", 30000, () -> {
			ListPreference shown = (ListPreference) liveSettings.findPreference("menu_item_id_liveview_quality");
			return shown != null && "menu_item_id_liveview_quality_standard".equals(shown.getValue());
		});

		final ListPreference size = openList(app, PhotoSettingActivity.class, "menu_item_id_pctsiz");
		PhotoSettingActivity photoSettings = (PhotoSettingActivity) app.getLocalActivityManager().getCurrentActivity();
		// Picks whichever of 8m and 12m is not current, so the change can be seen on both sides.
		String other = "menu_item_id_pctsiz_8m".equals(size.getValue()) ? "12m" : "8m";
		photoSettings.onPreferenceChange(size, "menu_item_id_pctsiz_" + other);
		AppHost.runUntil("picture size set", 30000, () -> other.equals(host.camera.getSetting("pictsize")));
		AppHost.runUntil("size read back", 30000, () -> {
			ListPreference shown = (ListPreference) photoSettings.findPreference("menu_item_id_pctsiz");
			return shown != null && ("menu_item_id_pctsiz_" + other).equals(shown.getValue());
		});
		assertEquals(other, host.camera.getSetting("pictsize"));
	}

	@Test
	public void colorModeAndExposureShowTheirChoicesInsideTheWindow() throws Exception {
		host.withCamera().joinCameraNetwork();
		final LumixLinkActivity app = host.launch();
		AppHost.runUntil("live view", 30000,
				() -> app.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
		app.openScreen(PhotoSettingActivity.class, "PhotoSettingActivity");
		for (final String setting : new String[] { "sp_embeded_color_mode", "sp_embeded_exposure" }) {
			final Preference[] item = new Preference[1];
			AppHost.runUntil(setting, 30000, () -> {
				Activity current = app.getLocalActivityManager().getCurrentActivity();
				// Items are looked for only in the photo screen's category; each is matched by the
				// funcType field of its SettingClickListener, read by reflection.
				PreferenceGroup items = current instanceof PhotoSettingActivity ? ((PhotoSettingActivity) current).category : null;
				for (int i = 0; items != null && i < items.getPreferenceCount(); i++) {
					Object listener = items.getPreference(i).getOnPreferenceClickListener();
					if (listener instanceof SettingClickListener && setting.equals(ReflectionHelpers.getField(listener, "funcType"))) {
						item[0] = items.getPreference(i);
					}
				}
				return item[0] != null;
			});
			item[0].getOnPreferenceClickListener().onPreferenceClick(item[0]);
			// A decor height above zero means the picker has been laid out, so button positions
			// are real before they are checked.
			AppHost.runUntil("the choices laid out", 30000, () -> app.getLocalActivityManager().getCurrentActivity() instanceof CameraLiveSettingActivity
					&& app.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView().getHeight() > 0);
			// A further 200 ms lets any pending layout finish.
			AppHost.run(200);
			View window = app.getWindow().getDecorView();
			// An empty list means Views.hidden reported none of the window's buttons.
			assertEquals(new ArrayList<String>(), Views.hidden(window, Views.buttons(window)));
			// Going back returns to photo settings, so the next setting is searched there.
			app.getLocalActivityManager().getCurrentActivity().onBackPressed();
		}
	}
}
