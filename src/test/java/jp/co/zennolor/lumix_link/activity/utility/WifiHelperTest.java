package jp.co.zennolor.lumix_link.activity.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * WifiHelper taking the phone back to the camera's network, as ConnectAction asks it to when the
 * app returns.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {
	@Test
	public void theReturnAfterAJoinThatTookEveryAttemptStillJoinsTheCamera() {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiHelper helper = new WifiHelper(app, new NetworkStateListener() {
			public void onNetworksFound(List networks) {}
			public void onTypeChanged(NetworkType type) {}
			public void onConnected(NetworkType type, int state) {}
			public void onDisconnected(NetworkType type, int state) {}
			public void onScanStarted() {}
			public void onScanFinished() {}
		});
		helper.saveConnection(new ConnectionInfo("CAMERA", "02:00:00:00:00:01", NetworkType.WIFI));
		// The join's timeouts try twice more before the phone is on the camera's network.
		helper.connectWithRetry();
		helper.connectWithRetry();
		onNetwork(wifi, "CAMERA", "02:00:00:00:00:01");
		helper.release();
		// The phone went to another network meanwhile.
		onNetwork(wifi, "HOME", "02:00:00:00:00:02");
		assertEquals(2, helper.getState());
		assertTrue(wifi.isWifiEnabled());
	}

	private static void onNetwork(WifiManager wifi, String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
	}
}
