/*
 * Binds GeotagActivity to a real GpsLogService instance, keeps CameraService unbindable, and feeds
 * GPS fixes through the shadow LocationManager. The tests check that the save-GPS box starts and
 * stops logging, and that with GPS off the recording preference is kept while the box is cleared
 * and a settings dialog shows. They also check that a back press during a pending send only sets
 * stopRequested, and that the interval picked is stored and preselected next time. Each step that
 * posts work is followed by idling the main looper before asserting.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GeotagLogger;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GpsLogService;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GpsLogServiceTest;
import jp.co.zennolor.lumix_link.activity.host.ShadowLocationSettings;
import jp.co.zennolor.lumix_link.activity.widget.ModeButtonBar;

/** The save-GPS checkbox of the Geotag screen, with the GPS log service bound and simulated fixes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationSettings.class)
public class GeotagActivityTest {
    private Application app;
    /**
     * The shadow controls whether the GPS provider is enabled and delivers the simulated fixes.
     */
    private ShadowLocationManager gps;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this permission the service could not request location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The activity's bind to CameraService does not connect, so only the GPS side runs.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CameraService.class));
        GpsLogService service = Robolectric.buildService(GpsLogService.class).create().get();
        // A bind to GpsLogService returns the binder of the service created just above, so the
        // test and the activity share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpsLogService.class),
                service.onBind(new Intent(app, GpsLogService.class)));
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Builds the parent without running its lifecycle and gives it only a tab bar, then sets
     * mParent so GeotagActivity runs as a tab. The looper is idled after start so the service
     * connection and its first answer are delivered before returning.
     */
    private GeotagActivity open() {
        ActivityController<GeotagActivity> controller = Robolectric.buildActivity(GeotagActivity.class);
        // a tab of the main screen, as LumixLinkActivity opens it
        LumixLinkActivity parent = Robolectric.buildActivity(LumixLinkActivity.class).get();
        ReflectionHelpers.setField(parent, "tabBar", new ModeButtonBar(parent));
        ReflectionHelpers.setField(controller.get(), "mParent", parent);
        GeotagActivity activity = controller.create().start().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the recording flag the app stores in its preferences file, which persists
     * independently of the checkbox.
     */
    private boolean recordingWish() {
        SharedPreferences prefs = app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
        return prefs.getBoolean("GeotagLogRecording", false);
    }

    private void fix(long time, double lat, double lon) {
        GpsLogServiceTest.fix(gps, time, lat, lon);
    }

    @Test
    public void tickingTheBoxRecordsFixesUntilItIsCleared() {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GeotagActivity activity = open();
        // nothing was being recorded, so the service's answer leaves the box clear
        assertFalse(GeotagLayout.saveGpsCheckBox.isChecked());

        GeotagLayout.saveGpsCheckBox.setChecked(true);
        // setChecked alone does not start logging here; the handler is called directly, then the
        // looper is idled so the service's answer arrives.
        activity.onGpsLogStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GeotagLayout.saveGpsCheckBox.isChecked());
        assertTrue(activity.gpsLogger.isLogging());
        fix(1700000000000L, 35.681236, 139.767125);
        fix(1700000005000L, 35.689487, 139.691706);
        // Two fixes while logging make two stored entries.
        assertEquals(2, new GeotagLogger(app).getLogCount());

        activity.onGpsLogStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recordingWish());
        assertFalse(activity.gpsLogger.isLogging());
        // A fix after stop must not be stored, so the count stays 2.
        fix(1700000010000L, 35.0, 139.0);
        assertEquals(2, new GeotagLogger(app).getLogCount());
    }

    @Test
    public void withLocationOffTheWishIsKeptAndTheSettingsOffered() {
        // With the provider off, starting must not begin logging.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GeotagActivity activity = open();

        GeotagLayout.saveGpsCheckBox.setChecked(true);
        activity.onGpsLogStart();
        shadowOf(Looper.getMainLooper()).idle();
        // recording resumes once location is on, but the box is cleared and nothing records now
        assertTrue(recordingWish());
        assertFalse(GeotagLayout.saveGpsCheckBox.isChecked());
        assertFalse(activity.gpsLogger.isLogging());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shown carries the GPS-settings message.
        assertEquals(app.getString(R.string.geotag_msg_gps_setting), shadowOf(ask).getMessage().toString());
    }

    @Test
    public void backWhileASendIsStillConnectingCancelsItWithoutACrash() {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GeotagActivity activity = open();
        // Send was tapped and the connection to the camera is still being made, so no progress
        // dialog exists yet
        activity.pendingAction = 2;

        // With no progress dialog yet, the update only marks the stop as requested.
        activity.postUpdate();
        assertTrue(activity.stopRequested);
    }

    @Test
    public void theIntervalPickedIsStoredAndRecordedWith() {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GeotagActivity activity = open();
        // the picker opens on the service's interval, 5 s when none was set
        activity.onGpsLogCommand();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the list entry for the default interval.
        assertEquals(1, picker.getListView().getCheckedItemPosition());

        // Picks entry 3 and confirms; the preference then holds the list index 3.
        shadowOf(picker).clickOnItem(3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("GeotagIntervalString", -1));

        activity.onGpsLogCommand();
        shadowOf(Looper.getMainLooper()).idle();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reopening preselects the stored index rather than the default.
        assertEquals(3, picker.getListView().getCheckedItemPosition());
    }
}
