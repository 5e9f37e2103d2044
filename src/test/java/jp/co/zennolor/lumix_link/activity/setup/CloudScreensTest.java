package jp.co.zennolor.lumix_link.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateClient;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudStandIn;

/**
 * The cloud setting screens' own rules and the refusals they handle: against the cloud stand-in
 * through the app's PicmateService, and (for what the stand-in cannot refuse) a scripted
 * PicmateRemote.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {
	private Application app;
	private final Map<String, Object> answers = new HashMap<String, Object>();
	private final List<String> calls = new ArrayList<String>();

	/** Keeps the messages a screen posts instead of running them. */
	private static final class Capture extends Handler {
		final List<Message> sent = new ArrayList<Message>();

		Capture() {
			super(Looper.getMainLooper());
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			sent.add(Message.obtain(msg));
			return true;
		}
	}

	private CloudStandIn cloud;
	private ServiceController<PicmateService> cloudService;

	/** The app's cloud service against the cloud stand-in, with a device account stored as the app keeps it. */
	private PicmateService signedUpService() throws Throwable {
		cloud = new CloudStandIn(0);
		cloud.start();
		cloudService = Robolectric.buildService(PicmateService.class);
		PicmateService service = cloudService.create().get();
		PicmateClient.setDataPath("https://127.0.0.1:" + cloud.getPort() + "/");
		service.selectAlbum("abc12345");
		CredentialStore store = new CredentialStore(app);
		store.setId(service.getAccountName());
		store.setPassword("abc12345");
		store.save();
		return service;
	}

	@After
	public void stopCloud() {
		if (cloudService != null) {
			cloudService.destroy();
		}
		if (cloud != null) {
			cloud.stop();
		}
	}

	@Before
	public void noServices() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, CameraService.class));
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, PicmateService.class));
	}

	/** Answers each call by name from answers; a Throwable there is thrown. */
	private PicmateRemote remote() {
		return (PicmateRemote) Proxy.newProxyInstance(PicmateRemote.class.getClassLoader(),
				new Class[] { PicmateRemote.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					Object a = answers.get(method.getName());
					if (a instanceof Throwable) {
						throw (Throwable) a;
					}
					if (a == null && method.getReturnType() == boolean.class) {
						return Boolean.FALSE;
					}
					return a;
				});
	}

	@Test
	public void equipmentNumbersAreCheckedAndAnAlreadyRegisteredOneIsRefused() throws Throwable {
		EquipmentInfoActivity activity = Robolectric.buildActivity(EquipmentInfoActivity.class).get();
		Capture capture = new Capture();
		activity.handler = capture;
		activity.context = app;
		activity.picmateRemote = signedUpService();

		// Address must have 16 digits, access number 4; both are refused before any request.
		EquipmentInfoActivity.registerAlbum(activity, new AlbumInfo("TV", "123456789012345", "1234", null, false, 0));
		EquipmentInfoActivity.registerAlbum(activity, new AlbumInfo("TV", "1234567890123456", "123", null, false, 0));
		EquipmentInfoActivity.registerDevice(activity, new AlbumInfo("TV", "12345", "0", null, false, 0));
		assertEquals(9, capture.sent.get(0).what);
		assertEquals(3, capture.sent.get(0).arg1);
		assertEquals(4, capture.sent.get(1).arg1);
		assertEquals(12, capture.sent.get(2).what);
		assertEquals(3, capture.sent.get(2).arg1);

		// Logged in with the stored account (2 carries the pending step on), the cloud takes it once.
		Message next = Message.obtain();
		EquipmentInfoActivity.loginPicmate(activity, next);
		assertEquals(2, capture.sent.get(3).what);
		AlbumInfo tv = new AlbumInfo("TV", "1234567890123456", "1234", null, false, 0);
		EquipmentInfoActivity.registerAlbum(activity, tv);
		assertEquals(8, capture.sent.get(4).what);
		assertSame(tv, capture.sent.get(4).obj);

		// The same number again is refused: dialog 7 names the address.
		EquipmentInfoActivity.registerAlbum(activity, new AlbumInfo("TV", "1234567890123456", "1234", null, false, 0));
		assertEquals(9, capture.sent.get(5).what);
		assertEquals(7, capture.sent.get(5).arg1);
		assertEquals("1234567890123456", activity.addressNumber);
	}

	@Test
	public void loginFormRulesAndAWrongPassword() throws Throwable {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().get();
		LoginActivity.showLoginDialog(activity);
		shadowOf(Looper.getMainLooper()).idle();
		Handler real = activity.handler;
		Capture capture = new Capture();
		activity.handler = capture;

		activity.onSubmit("", "secret", "secret", false, false);        // no id
		activity.onSubmit("", "", "", true, false);                      // registration without password
		activity.onSubmit("", "short1", "short1", true, false);          // registration: 8 to 16 characters
		activity.onSubmit("", "longenough1", "longenough2", true, false); // confirmation differs
		activity.onSubmit("user01", "secret", "secret", false, true);
		assertEquals(21, capture.sent.get(0).what);
		assertEquals(22, capture.sent.get(1).what);
		assertEquals(24, capture.sent.get(2).what);
		assertEquals(23, capture.sent.get(3).what);
		assertEquals(13, capture.sent.get(4).what);
		assertEquals(1, ((Message) capture.sent.get(4).obj).what);

		// The cloud refuses a wrong password: login error dialog, and the service stays off.
		activity.handler = real;
		activity.picmateService = signedUpService();
		activity.userId = new CredentialStore(app).getId();
		activity.password = "abc99999";
		activity.registering = false;
		LoginActivity.authenticate(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.picmateService.isLoggedIn());
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_error_login), shadowOf(shown).getMessage().toString());
		SharedPreferences prefs = app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("PicmateEnable", true));
	}

	@Test
	public void autoSyncIsKeptOnlyWhenTheServerAcceptsIt() {
		CloudSettingActivity activity = Robolectric.buildActivity(CloudSettingActivity.class).create().get();
		activity.picmate = remote();

		// Access denied: warning 10 and the box goes back off.
		answers.put("sync", new LumixException(-2147024891));
		activity.autoSyncPref.setChecked(true);
		CloudSettingActivity.syncCloud(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.autoSyncPref.isChecked());
		assertEquals(0L, activity.prefs.getLong("CloudAutoSync", 0L));

		// Accepted: checked, and the time it was turned on is stored.
		answers.remove("sync");
		CloudSettingActivity.syncCloud(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.autoSyncPref.isChecked());
		assertTrue(activity.prefs.getLong("CloudAutoSync", 0L) > 0L);
		assertEquals(2, calls.size());
	}

	@Test
	public void aServiceListTheCloudRefusesIsReportedAsAFailedSync() {
		PicmateSettingActivity activity = Robolectric.buildActivity(PicmateSettingActivity.class).create().get();
		activity.picmateManager = remote();
		// A camera is connected; the cloud refuses the service list.
		activity.cameraService = new CameraControl(null, null);
		answers.put("getServiceList", new LumixException(-2147024891));

		// 10 is the sync item's last step: the cloud's service list is handed to the camera.
		activity.handler.sendMessage(activity.handler.obtainMessage(10));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = new ArrayList<String>();
		for (Dialog each : ShadowDialog.getShownDialogs()) {
			if (each.isShowing()) {
				shown.addAll(Views.texts(each.getWindow().getDecorView()));
			}
		}
		assertTrue(shown.contains(app.getString(R.string.picmate_sync_service_fail)));
		assertFalse(shown.contains(app.getString(R.string.picmate_sync_service_success)));
	}
}
