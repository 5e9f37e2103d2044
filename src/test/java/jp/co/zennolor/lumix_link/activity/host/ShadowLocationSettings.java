/*
 * Answers Settings.Secure.isLocationProviderEnabled from the application's LocationManager rather
 * than from a stored setting, so the answer follows ShadowLocationManager.setProviderEnabled.
 */
package jp.co.zennolor.lumix_link.activity.host;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Host part: the location-provider setting reads the phone's location state, which tests set
 * through ShadowLocationManager.setProviderEnabled.
 */
@Implements(Settings.Secure.class)
public class ShadowLocationSettings extends ShadowSettings.ShadowSecure {
	@Implementation
	protected static boolean isLocationProviderEnabled(ContentResolver resolver, String provider) {
		// The resolver is ignored; the answer comes from the LocationManager of the application,
		// whose provider state tests such as GpsLogServiceTest switch on and off.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(provider);
	}
}
