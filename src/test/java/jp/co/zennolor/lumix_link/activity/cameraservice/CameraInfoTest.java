/*
 * Checks that a CameraInfo built from device-record fields derives its model, feature and event
 * flags from them. It also checks that the copy a PhotoInfo state hands out is a separate,
 * connected CameraInfo once a version is set. The second test checks that a state copied after its
 * camera was cleared carries no camera, even after an earlier copy was released.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera as the device record describes it, and the connected copy the state keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraInfoTest {
	@Test
	public void recordFieldsGiveTheCameraFeaturesAndTheStateCopyIsConnected() {
		// The udn is the third argument with a "uuid:" prefix and the host is the fourth; the
		// feature flags come from the "gps, cloud" string, and event capability comes from the
		// true flag with an event URL.
		CameraInfo found = new CameraInfo("urn:schemas-upnp-org:device:MediaServer:1", "My camera", "4D45-01",
				"127.0.0.1", "DMC-GH3", "DMC-GH3", "1.0", "gps, cloud", true, "http://127.0.0.1/ev");
		assertTrue(found.isGh3() && !found.isGh3Compatible() && !found.isFx90());
		assertTrue(found.isGpsAvailable() && found.isPicmateReady() && found.isCapable());
		assertFalse(found.isLensOut() || found.needsRefresh());
		assertTrue(found.isEventCapable());
		assertEquals("uuid:4D45-01", found.getUdn());
		assertEquals("127.0.0.1", found.getHost());
		// Until getstate has given a version the camera does not count as connected.
		assertTrue(found.isDisconnected() && found.isBusy());

		// The version must be set before the copy, because the copy only counts as connected, and
		// only returns the version from getExtra, once one is present.
		found.setVersion("2.1");
		PhotoInfo state = PhotoInfo.obtain();
		state.setExifInfo(found);
		// The copied state yields a new CameraInfo object rather than the one passed to
		// setExifInfo.
		CameraInfo connected = PhotoInfo.copy(state).getExifInfo();
		assertTrue(connected != found && connected.isConnected() && !connected.isBusy());
		assertEquals("4D45-01", connected.getUuid());
		assertEquals("2.1", connected.getExtra());

		// With a false flag and an empty event URL the camera is not event capable, and "lensout"
		// in the category string sets isLensOut.
		CameraInfo plain = new CameraInfo(null, "C", "u", "10.0.0.1", "DMC-FX90", null, null, "lensout", false, "");
		assertTrue(plain.isFx90() && plain.isLensOut() && !plain.isEventCapable() && !plain.isCapable());
	}

	@Test
	public void aStatusCopiedAfterADisconnectCarriesNoCamera() {
		PhotoInfo state = PhotoInfo.obtain();
		state.setExifInfo(new CameraInfo(null, "C", "u", "127.0.0.1", "DMC-GH3", null, null, "", false, ""));
		// a status published while connected, released by its listeners
		PhotoInfo.copy(state).release();
		// Clearing the camera after an earlier copy was released must still make the next copy
		// carry null.
		state.setExifInfo(null);
		assertNull(PhotoInfo.copy(state).getExifInfo());
	}
}
