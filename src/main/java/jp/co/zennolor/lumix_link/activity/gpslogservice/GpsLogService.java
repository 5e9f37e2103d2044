package jp.co.zennolor.lumix_link.activity.gpslogservice;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Records GPS fixes in its own process. GeotagActivity sends the commands as Message.what: 1 start,
 * 2 stop, 3 delete the log, 4 set the interval (arg1 in ms), 5 ask the state, 6 ask the interval,
 * 7 a send ended, 8 a send starts. The replies to 1, 2 and 5 carry the recording state in arg1
 * (1 on), the reply to 6 the interval.
 */
public class GpsLogService extends Service implements LocationListener {

    private static final String TAG = "GpsLogService";

    /** 5 s, the interval GeotagActivity picks when none was chosen. */
    private static final int DEFAULT_INTERVAL = 5000;

    private final Messenger messenger = new Messenger(new GpsLogHandler(this));

    private LocationManager locationManager;

    private GpsLogSender workLog;

    private int interval;

    /** Set while recording was asked for, also while it pauses for a send. */
    private boolean logging = false;

    private boolean paused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        workLog = new GpsLogSender(this);
        interval = getSharedPreferences(TAG, MODE_PRIVATE).getInt("Interval", DEFAULT_INTERVAL);
        // A marker left by a process that was killed while recording is stale
        new File(GeotagLogger.getLogDir(this), GeotagLogger.LOGGING_FILE).delete();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        stopLogging();
        super.onDestroy();
    }

    final void handleCommand(Message msg) {
        switch (msg.what) {
        case 1:
            startLogging();
            reply(msg, 1, logging ? 1 : 0);
            break;
        case 2:
            stopLogging();
            reply(msg, 2, 0);
            break;
        case 3:
            new File(GeotagLogger.getLogDir(this), GeotagLogger.LOG_FILE).delete();
            break;
        case 4:
            interval = msg.arg1;
            getSharedPreferences(TAG, MODE_PRIVATE).edit().putInt("Interval", interval).commit();
            break;
        case 5:
            reply(msg, 5, logging ? 1 : 0);
            break;
        case 6:
            reply(msg, 6, interval);
            break;
        case 7:
            paused = false;
            if (logging) {
                requestUpdates();
            }
            break;
        case 8:
            // The log stays as it is while it is sent
            paused = true;
            locationManager.removeUpdates(this);
            break;
        default:
            break;
        }
    }

    /**
     * Recording needs the GPS provider on; with it off the state stays off. A second start takes
     * a new interval.
     */
    private void startLogging() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DebugLog.info(TAG, "GPS is off, not recording");
            stopLogging();
            return;
        }
        logging = true;
        paused = false;
        if (!requestUpdates()) {
            stopLogging();
            return;
        }
        try {
            new File(GeotagLogger.getLogDir(this), GeotagLogger.LOGGING_FILE).createNewFile();
        } catch (IOException e) {
            DebugLog.error(TAG, "marker not written: " + e);
        }
    }

    private boolean requestUpdates() {
        locationManager.removeUpdates(this);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0f, this);
            return true;
        } catch (SecurityException e) {
            DebugLog.error(TAG, "no location permission: " + e);
            return false;
        }
    }

    private void stopLogging() {
        logging = false;
        paused = false;
        locationManager.removeUpdates(this);
        new File(GeotagLogger.getLogDir(this), GeotagLogger.LOGGING_FILE).delete();
    }

    private void reply(Message msg, int what, int arg1) {
        if (msg.replyTo == null) {
            return;
        }
        try {
            msg.replyTo.send(Message.obtain(null, what, arg1, 0));
        } catch (RemoteException e) {
            DebugLog.error(TAG, "reply lost: " + e);
        }
    }

    /**
     * Appends the fix to the log as one record, and a line to the work log.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!logging || paused) {
            return;
        }
        File file = new File(GeotagLogger.getLogDir(this), GeotagLogger.LOG_FILE);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file, true));
            out.writeLong(location.getTime());
            out.writeDouble(location.getLatitude());
            out.writeDouble(location.getLongitude());
            out.writeDouble(location.getAltitude());
            out.close();
        } catch (IOException e) {
            DebugLog.error(TAG, "fix not stored: " + e);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        workLog.write(String.format(Locale.US, "%.6f, %.6f", location.getLatitude(),
                location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
