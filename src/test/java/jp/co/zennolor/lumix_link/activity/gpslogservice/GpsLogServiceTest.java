/*
 * Drives GpsLogService through the Messenger its onBind returns: it sends numbered commands with a
 * reply Messenger and feeds in simulated GPS fixes through the shadowed LocationManager. Each
 * command and each fix ends by idling the main looper, so the service's handling and any reply
 * have run before the test checks anything. Results are read back through new GeotagLogger objects
 * built on the app, and through the work log file in the logger's log directory. The three tests
 * cover recording, reading and deleting, a disabled provider, and a pause during a send that can
 * be cancelled.
 */
package jp.co.zennolor.lumix_link.activity.gpslogservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.zennolor.lumix_link.activity.host.Views.texts;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.geotag.GeotagLogLayout;

/** GpsLogService driven through its Messenger as GeotagActivity drives it, with simulated fixes. */
@RunWith(RobolectricTestRunner.class)
public class GpsLogServiceTest {
    private Application app;
    private ShadowLocationManager gps;
    private Messenger service;
    /**
     * Replies collect here in arrival order and are never cleared within a test, so a later
     * command that sends no reply still sees the earlier one.
     */
    private final List<Message> replies = new ArrayList<Message>();
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once handleMessage returns, so a copy is kept rather
            // than msg itself.
            replies.add(Message.obtain(msg));
        }
    });

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before the service is built, as fixes reach it only through
        // location calls that need it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The service is created but not bound through the application; onBind is called directly
        // and its binder is wrapped, as a client's Messenger would wrap it.
        GpsLogService s = Robolectric.buildService(GpsLogService.class).create().get();
        service = new Messenger(s.onBind(new Intent(app, GpsLogService.class)));
    }

    private Message command(int what, int arg1) throws Exception {
        Message msg = Message.obtain(null, what, arg1, 0);
        msg.replyTo = replyTo;
        service.send(msg);
        // Idling runs the service's handling of the message and then the reply handler, both on
        // the main looper, before the last reply is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest reply, or null if none has come yet; this can be a reply to an
        // earlier command.
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    private void fix(long time, double lat, double lon) {
        fix(gps, time, lat, lon);
    }

    /** A GPS fix at 40 m, delivered to the listeners of the shadowed LocationManager. */
    public static void fix(ShadowLocationManager gps, long time, double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(time);
        // Elapsed time is the same value in nanoseconds: 1700000000000 ms gives 1.7e18 ns, still
        // below Long.MAX_VALUE (about 9.22e18).
        location.setElapsedRealtimeNanos(time * 1000000L);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Every fix carries altitude 40, which is the fourth field read back from a record.
        location.setAltitude(40);
        gps.simulateLocation(location);
        // Listener callbacks posted to the main looper run here, so the fix is handled before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsFixesAndTheLoggerSendsThemBack() throws Exception {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // What command 4 sets, command 6 reads back in arg1: here 1000.
        command(4, 1000);
        assertEquals(1000, command(6, 0).arg1);
        // With GPS enabled, command 1 answers with what 1 and arg1 1, and logging is on.
        Message started = command(1, 0);
        assertEquals(1, started.what);
        assertEquals(1, started.arg1);
        assertTrue(new GeotagLogger(app).isLogging());

        fix(1700000000000L, 35.681236, 139.767125);
        fix(1700000005000L, 35.689487, 139.691706);

        final List<Integer> progress = new ArrayList<Integer>();
        GeotagLogger logger = new GeotagLogger(app, new StatusCallback() {
            @Override
            public void onStatus(int status, Object ref, int current, int total) {
                progress.add(current);
            }
        });
        assertEquals(2, logger.getLogCount());
        assertEquals(2 * GeotagLogger.RECORD_SIZE, logger.getLength());
        DataInputStream in = new DataInputStream(logger);
        assertEquals(1700000000000L, in.readLong());
        assertEquals(35.681236, in.readDouble(), 1e-9);
        assertEquals(139.767125, in.readDouble(), 1e-9);
        assertEquals(40, in.readDouble(), 1e-9);
        // The first record's 8 + 8 + 8 + 8 = 32 bytes have been read; skipping one more record and
        // then finding the end of stream holds only when RECORD_SIZE is those 32 bytes.
        in.skipBytes(GeotagLogger.RECORD_SIZE);
        assertEquals(-1, in.read());
        // The last progress reported while reading has current 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        in.close();

        // each fix is a line of the work log
        assertEquals(2, workLogLines().size());
        assertTrue(workLogLines().get(1).endsWith("35.689487, 139.691706"));
        // and the work log screen shows the count and the lines, newest first
        List<String> shown = texts(new GeotagLogLayout(app));
        assertTrue(shown.contains("Save points: 2"));
        // The line just below the count is the second fix, the newest, even though it is the last
        // line of the file.
        assertEquals(workLogLines().get(1), shown.get(shown.indexOf("Save points: 2") + 1));

        Message stopped = command(2, 0);
        assertEquals(2, stopped.what);
        assertEquals(0, stopped.arg1);
        assertFalse(new GeotagLogger(app).isLogging());
        // A fix after stopping is not recorded: the count stays at 2.
        fix(1700000010000L, 35.0, 139.0);
        assertEquals(2, new GeotagLogger(app).getLogCount());

        // the user deletes the log once it was sent
        command(3, 0);
        assertEquals(0, new GeotagLogger(app).getLogCount());
    }

    @Test
    public void withLocationOffRecordingStaysOff() throws Exception {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the provider off, command 1 replies with arg1 0 and logging does not start.
        Message reply = command(1, 0);
        assertEquals(1, reply.what);
        assertEquals(0, reply.arg1);
        assertEquals(0, command(5, 0).arg1);
        assertFalse(new GeotagLogger(app).isLogging());
        fix(1700000000000L, 35.0, 139.0);
        assertEquals(0, new GeotagLogger(app).getLogCount());
    }

    @Test
    public void aSendPausesRecordingAndCanBeCancelled() throws Exception {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        command(1, 0);
        fix(1700000000000L, 35.0, 139.0);
        // After command 8 the next fix is not recorded, so the count stays at 1.
        command(8, 0);
        fix(1700000005000L, 35.1, 139.1);
        GeotagLogger sending = new GeotagLogger(app, null);
        assertEquals(1, sending.getLogCount());

        // cancelSend is static, so it reaches this logger without a reference to it; the next read
        // then throws IOException and isCancelled becomes true.
        GeotagLogger.cancelSend();
        try {
            sending.read(new byte[8], 0, 8);
            fail("a cancelled send must stop the stream");
        } catch (IOException expected) {
            assertTrue(sending.isCancelled());
        }

        // Command 7 resumes recording: the fix after it brings the count to 2.
        command(7, 0);
        fix(1700000010000L, 35.2, 139.2);
        assertEquals(2, new GeotagLogger(app).getLogCount());
    }

    private List<String> workLogLines() throws IOException {
        // The work log is a text file named WORK_LOG_FILE in the logger's log directory, one line
        // per fix.
        java.io.File f = new java.io.File(GeotagLogger.getLogDir(app), GeotagLogger.WORK_LOG_FILE);
        return java.nio.file.Files.readAllLines(f.toPath());
    }
}
