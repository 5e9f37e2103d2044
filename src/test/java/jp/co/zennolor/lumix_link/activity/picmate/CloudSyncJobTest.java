package jp.co.zennolor.lumix_link.activity.picmate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.setup.CredentialStore;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import standin.pavc.PavcDlna;

/**
 * Cloud sync from the app's start: pictures another device put into the cloud come to the phone,
 * on "sync now" in the cloud settings and on their own while the phone charges on Wi-Fi; the
 * login ID copied between camera and phone (asked on the day's first connection) and the linked
 * web services sent to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncJobTest {
	private static final String OTHER_DEVICE = "0a0b0c0d0e0f";
	private final CloudSendJobTest phone = new CloudSendJobTest();

	@After
	public void tearDown() {
		phone.tearDown();
	}

	/** Another device of the account puts a picture into the cloud; its bytes. */
	private byte[] uploadFromOtherDevice(String name) throws Throwable {
		File picture = PicmateServiceTest.jpeg(320, 240);
		byte[] bytes = Files.readAllBytes(picture.toPath());
		picture.delete();
		phone.host.cloud.uploadFromOtherDevice(new CredentialStore(phone.host.app).getId(), OTHER_DEVICE, name, bytes);
		return bytes;
	}

	/** The picture's file on the phone, once the phone's pictures list it. */
	private File onThePhone(final String name) throws Throwable {
		final File file = new File(phone.service.downloadDir + name);
		AppHost.runUntil(name + " on the phone", 30000, () -> file.exists() && row(file) >= 0);
		return file;
	}

	private int row(File file) {
		Cursor rows = phone.host.media.rows("images");
		while (rows.moveToNext()) {
			if (file.getAbsolutePath().equals(rows.getString(rows.getColumnIndex(MediaStore.Images.Media.DATA)))) {
				return rows.getPosition();
			}
		}
		return -1;
	}

	/** Options menu → playback settings → cloud service, as the user goes. */
	private void openSettings() throws Throwable {
		RoboMenu menu = new RoboMenu(phone.main);
		assertTrue(phone.main.onPrepareOptionsMenu(menu));
		List items = MenuConfig.getMainMenuItems();
		for (int i = 0; i < items.size(); i++) {
			if ("menu_item_id_playview_settings".equals(((MenuItem2) items.get(i)).id)) {
				phone.main.onOptionsItemSelected(menu.findItem(2 + i));
			}
		}
		click((PreferenceActivity) phone.screen("SmartOperationSettingActivity"), "PlayPicmate");
	}

	/** … → cloud. */
	private PreferenceActivity openCloudSettings() throws Throwable {
		openSettings();
		click((PreferenceActivity) phone.screen("PicmateSettingActivity"), "PicmateCloud");
		return (PreferenceActivity) phone.screen("CloudSettingActivity");
	}

	private static void click(PreferenceActivity screen, String key) {
		Preference preference = screen.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void syncNowBringsTheOtherDevicesPicturesToThePhone() throws Throwable {
		phone.start(true);
		PreferenceActivity cloud = openCloudSettings();
		Preference.OnPreferenceChangeListener settings = (Preference.OnPreferenceChangeListener) cloud;
		// Cloud sync on.
		settings.onPreferenceChange(cloud.findPreference("CloudEnable"), Boolean.TRUE);
		AppHost.runUntil("cloud sync on", 30000,
				() -> phone.host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getBoolean("CloudEnable", false));
		byte[] sent = uploadFromOtherDevice("IMG_9001.JPG");
		click(cloud, "CloudConfirmUpdate");
		((AlertDialog) phone.await(phone.main.getString(R.string.cloud_msg_update))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.await(phone.main.getString(R.string.cloud_msg_updated));
		assertArrayEquals(sent, Files.readAllBytes(onThePhone("IMG_9001.JPG").toPath()));
		// Nothing new: the next check says so.
		click(cloud, "CloudConfirmUpdate");
		phone.await(phone.main.getString(R.string.cloud_msg_no_update));
	}

	@Test
	public void theCloudSyncsBothWaysOnItsOwnOnlyWhileThePhoneCharges() throws Throwable {
		phone.start(true);
		// Cloud sync and auto sync turned on in the cloud settings (charging and Wi-Fi only: the defaults).
		PreferenceActivity cloud = openCloudSettings();
		((Preference.OnPreferenceChangeListener) cloud).onPreferenceChange(cloud.findPreference("CloudEnable"), Boolean.TRUE);
		AppHost.runUntil("cloud sync on", 30000,
				() -> phone.host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getBoolean("CloudEnable", false));
		((Preference.OnPreferenceChangeListener) cloud).onPreferenceChange(cloud.findPreference("CloudAutoSync"), Boolean.TRUE);
		AppHost.runUntil("auto sync on", 30000,
				() -> phone.host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getLong("CloudAutoSync", 0) != 0);
		// Then another device sends a picture to the cloud, and the phone takes one.
		byte[] fromOther = uploadFromOtherDevice("IMG_9002.JPG");
		File taken = PicmateServiceTest.jpeg(400, 300);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, taken.getAbsolutePath());
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		phone.host.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

		File file = new File(phone.service.downloadDir + "IMG_9002.JPG");
		phone.host.app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
		phone.host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.run(3000);
		assertFalse(file.exists());
		phone.host.app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING));
		phone.host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertArrayEquals(fromOther, Files.readAllBytes(onThePhone("IMG_9002.JPG").toPath()));
		// The phone's new picture went up to the cloud album.
		AppHost.runUntil("the phone's picture in the cloud", 30000, () -> {
			try {
				for (Map.Entry<PictureDetail, Long> picture : phone.sentPictures(AlbumKind.ALBUM_KIND_SYNCHRONIZED).entrySet()) {
					if (taken.getName().equals(picture.getKey().comment)) {
						return Arrays.equals(Files.readAllBytes(taken.toPath()), phone.download(picture));
					}
				}
				return false;
			} catch (Throwable e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void theLoginIdGoesToTheCameraAndTheLinkedServicesFollow() throws Throwable {
		// (and keeps the phone's media server on while connected)
		phone.cameraCategory = "gps refresh";
		phone.linkedService = "familyalbum";
		phone.start(false);
		// A camera with no ID of its own: the app offers the phone's.
		((AlertDialog) phone.await(phone.main.getString(R.string.msg_ask_idsync_to_camera))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((AlertDialog) phone.await(phone.main.getString(R.string.msg_complete_id_sync))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CredentialStore credentials = new CredentialStore(phone.host.app);
		AppHost.runUntil("the ID on the camera", 10000,
				() -> (credentials.getEncodedId() + "/" + credentials.getEncodedPassword()).equals(phone.host.camera.getSetting("pa")));
		phone.liveView();

		// The web service linked in the cloud reaches the camera when the settings send the list.
		assertTrue(PavcDlna.mediaServerUrl() == null || phone.host.camera.browsePhone(PavcDlna.mediaServerUrl()).isEmpty());
		openSettings();
		PreferenceActivity picmate = (PreferenceActivity) phone.screen("PicmateSettingActivity");
		click(picmate, "PicmateSysnService");
		phone.await(phone.main.getString(R.string.picmate_sync_service_success));
		AppHost.runUntil("the phone's media server", 10000, () -> PavcDlna.mediaServerUrl() != null);
		assertEquals(Arrays.asList("Family Album"), phone.host.camera.browsePhone(PavcDlna.mediaServerUrl()));
	}

	@Test
	public void aLoginIdOnTheCameraComesToThePhone() throws Throwable {
		phone.idOnThePhone = false;
		phone.start(false);
		((AlertDialog) phone.await(phone.main.getString(R.string.msg_ask_idsync_from_camera))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((AlertDialog) phone.await(phone.main.getString(R.string.msg_complete_id_sync))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.liveView();
		CredentialStore credentials = new CredentialStore(phone.host.app);
		assertEquals(CloudSendJobTest.PASSWORD, credentials.getPassword());
		// The cloud service logs in with it on its own (the background sync's login).
		phone.service.refresh();
		assertTrue(phone.service.isLoggedIn());
		assertEquals(credentials.getId(), phone.service.getAccountName());
	}

	private static Intent battery(int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_STATUS, status);
		return intent;
	}
}
