package jp.co.zennolor.lumix_link.activity.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GpsLogService;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.camera.CameraStandIn;

/**
 * Host part: what a phone gives the app and Robolectric doesn't. It joins the phone to the camera's Wi-Fi
 * (here the loopback), lets bindService reach the app's real services, and starts LumixLinkActivity as the
 * launcher would. The camera is the stand-in in stubs/camera on 127.0.0.1 (HTTP 80, SSDP 1900).
 */
public final class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public CameraStandIn camera;
	public ActivityController<LumixLinkActivity> controller;

	/** Starts the camera stand-in where discovery looks for it. */
	public AppHost withCamera() throws Exception {
		camera = new CameraStandIn(80, 1900);
		camera.start();
		System.setProperty("pavc_dlna.ssdp", "127.0.0.1:1900");
		return this;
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
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(cm).setActiveNetworkInfo(network);
		return this;
	}

	private void register(Class<? extends Service> type) {
		Intent intent = new Intent(app, type);
		Service service = Robolectric.buildService(type, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
	}

	/** Starts LumixLinkActivity with its services, as the launcher does. */
	public LumixLinkActivity launch() {
		register(CameraService.class);
		register(PicmateService.class);
		register(GpsLogService.class);
		controller = Robolectric.buildActivity(LumixLinkActivity.class).create().start().postCreate(null).resume();
		// The phone's Wi-Fi Direct is off: the system says so to the receiver the app registered on resume.
		Intent p2pState = new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		p2pState.putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED);
		app.sendBroadcast(p2pState);
		WifiP2pDevice device = new WifiP2pDevice();
		device.status = WifiP2pDevice.UNAVAILABLE;
		Intent thisDevice = new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		thisDevice.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, device);
		app.sendBroadcast(thisDevice);
		controller.postResume().visible().windowFocusChanged(true);
		return controller.get();
	}

	/** Lets the app run (its main looper and its threads) until the condition holds, or fails after the timeout. */
	public static void runUntil(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Lets the app run for the given time. */
	public static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (camera != null) {
			camera.stop();
		}
	}
}
