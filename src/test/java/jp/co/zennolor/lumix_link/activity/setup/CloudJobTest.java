package jp.co.zennolor.lumix_link.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static jp.co.zennolor.lumix_link.activity.host.Views.all;
import static jp.co.zennolor.lumix_link.activity.host.Views.find;
import static jp.co.zennolor.lumix_link.activity.host.Views.hasText;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;
import jp.co.zennolor.lumix_link.activity.picmate.ProgressListener;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cloud account jobs from the app's start (playback settings, cloud item), against the cloud stand-in:
 * the service turned on with a new account after the terms, or by logging in; AV equipment and a web
 * service registered; uploaded pictures seen and one deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobTest {
	/** The cloud album's target, as the playback screens name it. */
	private static final String CLOUD = "jp.co.panaconic.lumix_link.activity.picmatecloud";
	private final AppHost host = new AppHost();
	/**
	 * Set by openCloudSettings; current and press read it, so that must run first.
	 */
	private LumixLinkActivity app;

	@After
	public void tearDown() {
		host.stop();
	}

	/** The app started with the camera and the cloud, then the playback settings' cloud item. */
	private PicmateSettingActivity openCloudSettings() throws Exception {
		host.withCloud().withCamera().joinCameraNetwork();
		app = host.launch();
		current(LiveViewActivity.class);
		RoboMenu menu = new RoboMenu(app);
		// Fills the options menu so the item for the playback settings exists to be selected.
		assertTrue(app.onPrepareOptionsMenu(menu));
		List items = MenuConfig.getMainMenuItems();
		for (int i = 0; i < items.size(); i++) {
			if ("menu_item_id_playview_settings".equals(((MenuItem2) items.get(i)).id)) {
				// The main menu item at list index i is selected through menu item id 2 + i; for
				// example, index 3 is id 5.
				app.onOptionsItemSelected(menu.findItem(2 + i));
			}
		}
		SmartOperationSettingActivity playback = current(SmartOperationSettingActivity.class);
		click(playback.findPreference("PlayPicmate"));
		return current(PicmateSettingActivity.class);
	}

	private static void click(android.preference.Preference item) {
		item.getOnPreferenceClickListener().onPreferenceClick(item);
	}

	/** Waits until the app shows the screen, and returns it. */
	private <T extends Activity> T current(final Class<T> screen) throws Exception {
		// Waits up to 30 seconds for the screen, then casts the current activity to it.
		AppHost.runUntil(screen.getSimpleName(), 30000, () -> screen.isInstance(app.getLocalActivityManager().getCurrentActivity()));
		return screen.cast(app.getLocalActivityManager().getCurrentActivity());
	}

	private void press(View root, int label) {
		// Buttons are found by their shown text, so the label must match the screen's string
		// resource.
		Button button = find(root, Button.class, app.getString(label));
		assertNotNull("no button " + app.getString(label), button);
		button.performClick();
	}

	/** Taps the row of the screen's list, as the user does. */
	private static void tap(Activity screen, int position) {
		ListView list = all(screen.getWindow().getDecorView(), ListView.class).get(0);
		// The row view comes from the adapter, and its position is passed as both position and id,
		// as a real tap would do.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void theServiceIsTurnedOnWithANewAccountAfterTheTerms() throws Exception {
		PicmateSettingActivity settings = openCloudSettings();
		// No account yet: turning the service on opens the login screen.
		settings.onPreferenceChange(settings.enableCheckBox, Boolean.TRUE);
		final LoginActivity login = current(LoginActivity.class);
		AppHost.runUntil("login form", 30000, () -> login.loginView != null && login.picmateService != null);
		// A new account starts with the cloud's terms; not agreeing leaves the login form.
		press(login.loginView, R.string.setup_picmate_btn_new_regist);
		AgreementActivity terms = current(AgreementActivity.class);
		assertTrue(all(terms.getWindow().getDecorView(), TextView.class).stream()
				.anyMatch(t -> t.getText().toString().startsWith("This cloud keeps")));
		press(terms.getWindow().getDecorView(), R.string.setup_picmate_btn_not_agree);
		final LoginActivity again = current(LoginActivity.class);
		AppHost.runUntil("login form", 30000, () -> again.loginView != null && again.picmateService != null);
		// Declining the terms returns a fresh login screen with agreed still false.
		assertFalse(again.loginView.agreed);
		press(again.loginView, R.string.setup_picmate_btn_new_regist);
		terms = current(AgreementActivity.class);
		press(terms.getWindow().getDecorView(), R.string.setup_picmate_btn_agree);
		final LoginActivity regist = current(LoginActivity.class);
		AppHost.runUntil("registration form", 30000, () -> regist.loginView != null && regist.loginView.agreed);
		List<EditText> fields = all(regist.loginView, EditText.class);
		// Both fields take the same value, which is then checked as the stored password.
		fields.get(0).setText("abcd1234");
		fields.get(1).setText("abcd1234");
		press(regist.loginView, R.string.setup_picmate_btn_regist);
		// The account is made and kept; the registration page opens with the cloud's session.
		WebViewActivity page = current(WebViewActivity.class);
		assertEquals(11, page.mode);
		assertTrue(page.url, page.url.startsWith("https://127.0.0.1/"));
		HttpsURLConnection registration = (HttpsURLConnection) new URL(page.url).openConnection();
		registration.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(page.url));
		assertEquals(200, registration.getResponseCode());
		registration.disconnect();
		CredentialStore store = new CredentialStore(app);
		assertTrue(store.getId().startsWith("U"));
		assertEquals("abcd1234", store.getPassword());
	}

	/** Logs in from the login screen with an account the app made; back on the cloud settings. */
	private PicmateSettingActivity logIn(PicmateSettingActivity settings) throws Throwable {
		AppHost.runUntil("cloud service", 30000, () -> settings.picmateManager != null);
		// The id typed into the login form is the one the manager reports after selectAlbum is
		// given the password used for the account.
		settings.picmateManager.selectAlbum("abcd1234");
		String id = settings.picmateManager.getAccountName();
		settings.onPreferenceChange(settings.enableCheckBox, Boolean.TRUE);
		final LoginActivity login = current(LoginActivity.class);
		AppHost.runUntil("login form", 30000, () -> login.loginView != null && login.picmateService != null);
		List<EditText> fields = all(login.loginView, EditText.class);
		fields.get(0).setText(id);
		fields.get(1).setText("abcd1234");
		press(login.loginView, R.string.setup_picmate_btn_longin);
		PicmateSettingActivity back = current(PicmateSettingActivity.class);
		// After login, the settings screen shows the service turned on and the store holds the
		// same id.
		assertTrue(back.enableCheckBox.isChecked());
		assertEquals(id, new CredentialStore(app).getId());
		return back;
	}

	@Test
	public void avEquipmentIsRegisteredRenamedAndDeleted() throws Throwable {
		PicmateSettingActivity settings = logIn(openCloudSettings());
		click(settings.registEquipPref);
		RegistEquipmentActivity list = current(RegistEquipmentActivity.class);
		// One row (the add row) with a null adapter is the state the test treats as the list being
		// loaded.
		AppHost.runUntil("equipment list", 30000, () -> list.equipmentList.size() == 1 && list.listAdapter == null);
		// The last row adds one: 16-digit address and 4-digit access number.
		tap(list, 0);
		EquipmentInfoActivity info = current(EquipmentInfoActivity.class);
		List<EditText> fields = all(info.modalDialog.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("TV");
		// The address takes 16 digits and the access number 4.
		fields.get(1).setText("1234567890123456");
		fields.get(2).setText("1234");
		press(info.modalDialog.getWindow().getDecorView(), R.string.cmn_btn_ok);
		final RegistEquipmentActivity listed = current(RegistEquipmentActivity.class);
		AppHost.runUntil("TV listed", 30000, () -> listed.equipmentList.size() == 2);
		// The new TV takes index 0 and the add row moves to index 1.
		assertEquals("TV", ((AlbumInfo) listed.equipmentList.get(0)).getName());

		// The same number again is refused, naming the address.
		tap(listed, 1);
		info = current(EquipmentInfoActivity.class);
		fields = all(info.modalDialog.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("TV2");
		fields.get(1).setText("1234567890123456");
		fields.get(2).setText("1234");
		press(info.modalDialog.getWindow().getDecorView(), R.string.cmn_btn_ok);
		// The expected refusal is the already-registered message, a blank line, the address label,
		// and then the number in parentheses.
		final String already = app.getString(R.string.cmn_msg_already_regist) + "\n\n"
				+ app.getString(R.string.setup_picmate_label_address_number) + "\n(1234567890123456)";
		AppHost.runUntil("refusal", 30000, () -> ShadowDialog.getLatestDialog() != null
				&& hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), already));
		// Closing the refusal returns to the list, which is reloaded below.
		info.onCancel();

		// Renamed: the row opens with its address and takes a new name.
		final RegistEquipmentActivity again = current(RegistEquipmentActivity.class);
		AppHost.runUntil("list", 30000, () -> again.equipmentList.size() == 2 && again.listAdapter == null);
		tap(again, 0);
		info = current(EquipmentInfoActivity.class);
		fields = all(info.modalDialog.getWindow().getDecorView(), EditText.class);
		// The row opens with its address filled in, so only the name changes.
		assertEquals("1234567890123456", fields.get(1).getText().toString());
		fields.get(0).setText("Living room TV");
		press(info.modalDialog.getWindow().getDecorView(), R.string.cmn_btn_ok);
		final RegistEquipmentActivity renamed = current(RegistEquipmentActivity.class);
		AppHost.runUntil("renamed", 30000, () -> renamed.equipmentList.size() == 2
				&& "Living room TV".equals(((AlbumInfo) renamed.equipmentList.get(0)).getName()));

		// Deleted from the row's context menu.
		android.view.ContextMenu menu = new com.android.internal.view.menu.ContextMenuBuilder(app);
		// AdapterContextMenuInfo position 0 targets the first row, the TV.
		renamed.onCreateContextMenu(menu, renamed.contentView.getListView(),
				new android.widget.AdapterView.AdapterContextMenuInfo(null, 0, 0));
		// The first context item deletes the row; afterwards only the add row is left.
		renamed.onContextItemSelected(menu.getItem(0));
		AppHost.runUntil("deleted", 30000, () -> renamed.equipmentList.size() == 1 && renamed.listAdapter == null);
		assertEquals(1, renamed.equipmentList.size());
	}

	@Test
	public void aWebServiceIsLinkedOnItsSettingsPage() throws Throwable {
		PicmateSettingActivity settings = logIn(openCloudSettings());
		click(settings.registServicePref);
		final RegistServiceActivity services = current(RegistServiceActivity.class);
		AppHost.runUntil("services", 30000, () -> services.serviceList.size() == 3 && services.progressDialog == null);
		assertFalse(((AlbumInfo) services.serviceList.get(0)).isRegistered());
		// A service opens its settings page with the cloud's session cookie; the user links it there.
		tap(services, 0);
		WebViewActivity page = current(WebViewActivity.class);
		// Mode 10 is the service settings page; the link is made there with a form post.
		assertEquals(10, page.mode);
		String cookie = CookieManager.getInstance().getCookie(page.url);
		HttpsURLConnection form = (HttpsURLConnection) new URL(page.url).openConnection();
		form.setRequestProperty("Cookie", cookie);
		form.setDoOutput(true);
		form.getOutputStream().write("action=link".getBytes("UTF-8"));
		assertEquals(200, form.getResponseCode());
		form.disconnect();
		page.onBackPressed();
		// Back on the list, the service shows as registered.
		AppHost.runUntil("list again", 30000, () -> app.getLocalActivityManager().getCurrentActivity() != services);
		final RegistServiceActivity again = current(RegistServiceActivity.class);
		AppHost.runUntil("services", 30000, () -> again.serviceList.size() == 3 && again.progressDialog == null);
		assertTrue(((AlbumInfo) again.serviceList.get(0)).isRegistered());
	}

	@Test
	public void uploadedPicturesAreShownAndOneIsDeleted() throws Throwable {
		PicmateSettingActivity settings = logIn(openCloudSettings());
		// Two pictures uploaded the way the app sends to the cloud.
		final int[] result = { 1 };
		settings.picmateManager.addProgressListener(new ProgressListener() {
			@Override
			public void onProgress(int percent) {
			}

			@Override
			public void onError(int code) {
				result[0] = code;
			}
		});
		for (String name : new String[] { "P1000001.JPG", "P1000002.JPG" }) {
			File picture = new File(app.getCacheDir(), name);
			FileOutputStream out = new FileOutputStream(picture);
			// Small 64×48 JPEGs are enough for the upload and the thumbnail.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			result[0] = 1;
			// Sends through the same call the app uses, to the cloud target under the album title
			// "Cloud".
			settings.picmateManager.saveSettings(picture.getPath(), CLOUD, "Cloud", name, "");
			AppHost.runUntil("upload", 30000, () -> result[0] != 1);
			assertEquals(0, result[0]);
		}
		settings.picmateManager.addProgressListener(null);

		click(settings.uploadedContentsPref);
		final PicmateContentsViewActivity contents = current(PicmateContentsViewActivity.class);
		// Two pictures with a null holder mean the list has loaded.
		AppHost.runUntil("pictures listed", 30000, () -> contents.contentList.size() == 2 && contents.contentsHolder == null);
		// A picture opens large.
		tap(contents, 0);
		ContentViewActivity view = current(ContentViewActivity.class);
		assertNotNull(view.thumbnail);
		view.onBackPressed();
		// One is checked and deleted: the cloud keeps the other.
		final PicmateContentsViewActivity list = current(PicmateContentsViewActivity.class);
		AppHost.runUntil("pictures listed", 30000, () -> list.contentList.size() == 2 && list.contentsHolder == null);
		ListView rows = all(list.getWindow().getDecorView(), ListView.class).get(0);
		// Checks the first row's box through a view built by the adapter, then deletes the checked
		// picture.
		all(rows.getAdapter().getView(0, null, rows), CheckBox.class).get(0).performClick();
		press(list.getWindow().getDecorView(), R.string.setup_btn_delete);
		AppHost.runUntil("deleted", 30000, () -> list.contentList.size() == 1 && list.contentsHolder == null);
		list.onBackPressed();
		click(current(PicmateSettingActivity.class).uploadedContentsPref);
		final PicmateContentsViewActivity left = current(PicmateContentsViewActivity.class);
		AppHost.runUntil("pictures listed", 30000, () -> left.contents != null
				&& left.contentList.size() == left.contents.size() && left.contentsHolder == null);
		assertEquals(1, left.contents.size());
	}
}
