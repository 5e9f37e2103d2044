package jp.co.zennolor.lumix_link.activity.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GpsLogService;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateItem;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;


import standin.camera.CameraStandIn;
import standin.cloud.CloudStandIn;

/**
 * Host part: what a phone gives the app and Robolectric doesn't. It joins the phone to the camera's Wi-Fi
 * (here the loopback), lets bindService reach the app's real services, and starts LumixLinkActivity as the
 * launcher would. The camera is the stand-in in stubs/camera on 127.0.0.1 (HTTP 80, SSDP 1900).
 */
public final class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public CameraStandIn camera;
	public CloudStandIn cloud;
	/** The phone's MediaStore; what the app adds to it lands here. */
	public final PhoneMedia media = PhoneMedia.install();
	public ActivityController<LumixLinkActivity> controller;

	/** Starts the camera stand-in where discovery looks for it. */
	public AppHost withCamera() throws Exception {
		camera = new CameraStandIn(80, 1900);
		camera.start();
		System.setProperty("pavc_dlna.ssdp", "127.0.0.1:1900");
		return this;
	}

	/** Starts the cloud stand-in where the app's server setting (picmate_server_url) points: https://127.0.0.1/. */
	public AppHost withCloud() throws Exception {
		cloud = new CloudStandIn(443);
		cloud.start();
		return this;
	}

	/** Links a web service to the cloud account the service is logged in to, as the user's browser does on its page. */
	public static void linkWebService(PicmateService cloud, String key) throws Throwable {
		PicmateItem service = new PicmateItem(cloud);
		service.setPath(key);
		String[] site = new String[1];
		String[] cookie = new String[1];
		cloud.getCookie(site, cookie);
		HttpURLConnection page = (HttpURLConnection) new URL(cloud.getServiceUrl(service)).openConnection();
		page.setRequestProperty("Cookie", cookie[0]);
		page.setDoOutput(true);
		page.getOutputStream().write("action=link".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, page.getResponseCode());
	}

	/** The phone is on the camera's Wi-Fi network, at 127.0.0.1. */
	public AppHost joinCameraNetwork() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		ShadowWifiInfo shadow = shadowOf(info);
		shadow.setSSID("CAMERA-STANDIN");
		shadow.setBSSID("02:00:00:00:00:01");
		shadow.setInetAddress(java.net.InetAddress.getLoopbackAddress());
		shadow.setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		inRange(wifi);
		// A phone keeps a network it joined among its saved ones (by name, as its Wi-Fi settings save it).
		if (wifi.getConfiguredNetworks().isEmpty()) {
			WifiConfiguration saved = new WifiConfiguration();
			saved.SSID = "\"CAMERA-STANDIN\"";
			wifi.addNetwork(saved);
		}
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(cm).setActiveNetworkInfo(network);
		// The system tells the app's receivers that the network is up.
		Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		state.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
		app.sendBroadcast(state);
		Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivity.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network);
		connectivity.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(connectivity);
		return this;
	}

	/** The phone's Wi-Fi is on but joined to no network, and the camera's secured network is in range. */
	public AppHost seeCameraNetwork() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
		shadowOf(wifi).setConnectionInfo(info);
		inRange(wifi);
		return this;
	}

	/** The camera's network is in range: a scan the app starts finds it, and the system says so (SCAN_RESULTS_AVAILABLE). */
	private static void inRange(WifiManager wifi) {
		shadowOf(wifi).setScanResults(new java.util.ArrayList<>(java.util.Collections.singletonList(org.robolectric.shadows.ShadowScanResult
				.newInstance("CAMERA-STANDIN", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2437))));
	}

	/** The app's services, once started (they outlive an activity, as on a phone). */
	public final java.util.Map<Class<?>, Service> services = new java.util.HashMap<>();

	private void register(Class<? extends Service> type) {
		if (services.containsKey(type)) {
			return;
		}
		Intent intent = new Intent(app, type);
		Service service = Robolectric.buildService(type, intent).create().get();
		services.put(type, service);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
	}

	/** Starts the app's services ahead of the activity (launch starts those not yet running). */
	public AppHost startServices() {
		register(CameraService.class);
		register(PicmateService.class);
		register(GpsLogService.class);
		return this;
	}

	/** Starts LumixLinkActivity with its services, as the launcher does. */
	public LumixLinkActivity launch() {
		startServices();
		controller = Robolectric.buildActivity(LumixLinkActivity.class).create().start().postCreate(null).resume();
		p2pOff();
		controller.postResume().visible().windowFocusChanged(true);
		return controller.get();
	}

	/**
	 * The phone's Wi-Fi Direct is off: the system says so to the P2P receiver the app registers (its sticky
	 * state, which a phone hands each new receiver; here sent after the app built the receiver).
	 */
	public void p2pOff() {
		Intent p2pState = new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		p2pState.putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED);
		app.sendBroadcast(p2pState);
		WifiP2pDevice device = new WifiP2pDevice();
		device.status = WifiP2pDevice.UNAVAILABLE;
		Intent thisDevice = new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		thisDevice.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, device);
		app.sendBroadcast(thisDevice);
	}

	/** Lets the app run (its main looper and its threads) until the condition holds, or fails after the timeout. */
	public static void runUntil(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			step();
			Thread.sleep(20);
		}
	}

	/**
	 * 20 ms of the phone's time: the main looper runs what falls due. As on a phone, time goes on while the app
	 * keeps its main thread busy (a task that posts itself again at once), so a timer it waits for still fires.
	 */
	private static void step() {
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		for (int tasks = 0; tasks < 10000 && !looper.isIdle(); tasks++) {
			looper.runOneTask();
		}
	}

	/**
	 * Turns the phone (qualifiers such as "+land"): the app's window gets the new configuration, and so does the
	 * screen running in it, as a phone hands it to every running activity whose manifest entry declares the change.
	 */
	public void turn(String qualifiers) throws Exception {
		Configuration before = new Configuration(app.getResources().getConfiguration());
		RuntimeEnvironment.setQualifiers(qualifiers);
		Configuration after = app.getResources().getConfiguration();
		Activity screen = controller.get().getLocalActivityManager().getCurrentActivity();
		int changes = before.diffPublicOnly(after);
		if (screen != null && (app.getPackageManager().getActivityInfo(screen.getComponentName(), 0).configChanges & changes) == changes) {
			screen.onConfigurationChanged(after);
		}
		controller.configurationChange(after);
	}

	/** Lets the app run for the given time. */
	public static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
			Thread.sleep(20);
		}
	}

	public void stop() {
		try {
			if (controller != null) {
				controller.pause().stop().destroy();
			}
			// the app's process ends with the test: its services go with it, before the camera does
			for (Service service : services.values()) {
				service.onDestroy();
			}
		} finally {
			if (camera != null) {
				camera.stop();
			}
			if (cloud != null) {
				cloud.stop();
			}
		}
	}
}
