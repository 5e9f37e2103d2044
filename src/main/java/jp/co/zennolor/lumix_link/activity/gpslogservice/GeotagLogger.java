package jp.co.zennolor.lumix_link.activity.gpslogservice;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;

/**
 * The GPS log that GpsLogService stores, read as the stream posted to the camera. Each fix is one
 * 32-byte big-endian record: the UTC time in ms (long), then latitude, longitude and altitude
 * (doubles). The length is taken when the logger is made, so fixes stored during a send are left
 * for the next one.
 */
public class GeotagLogger extends InputStream {

    static final int RECORD_SIZE = 32;

    /** Fixes, one record each. */
    static final String LOG_FILE = "GpsLog.bin";

    /** Work log lines that GeotagLogLayout shows, newest last. */
    static final String WORK_LOG_FILE = "GeotagLog.txt";

    /** Present while the service records. */
    static final String LOGGING_FILE = "GpsLogging";

    /** Status codes of a send, as GeotagActivity.onStatus reads them. */
    private static final int STATUS_SEND_START = 268435756;
    private static final int STATUS_SEND_PROGRESS = 268435758;

    /**
     * Set by cancelSend; the stream being posted stops at its next read. Each logger made for a
     * send clears it.
     */
    private static volatile boolean sendCancelled = false;

    private final Context context;
    private final StatusCallback callback;
    private final long length;
    private InputStream in;
    private long position = 0;
    private int percent = -1;
    private boolean cancelled = false;

    public GeotagLogger(Context context) {
        this(context, null);
    }

    /**
     * The callback hears the start of the send and its progress in percent.
     */
    public GeotagLogger(Context context, StatusCallback callback) {
        this.context = context;
        this.callback = callback;
        long size = new File(getLogDir(context), LOG_FILE).length();
        // A record cut short by a write in progress is not sent
        length = size - size % RECORD_SIZE;
        if (callback != null) {
            sendCancelled = false;
        }
    }

    /**
     * The folder GeotagLogLayout reads the work log from: the external cache when there is one,
     * else the app's files folder.
     */
    static File getLogDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "geotag");
        dir.mkdirs();
        return dir;
    }

    public final int getLogCount() {
        return (int) (length / RECORD_SIZE);
    }

    public final int getSavePointCount() {
        return getLogCount();
    }

    public final long getLength() {
        return length;
    }

    public final boolean isLogging() {
        return new File(getLogDir(context), LOGGING_FILE).exists();
    }

    public static void cancelSend() {
        sendCancelled = true;
    }

    public final void cancelSending() {
        cancelSend();
    }

    /**
     * True once a read stopped because the send was cancelled.
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (sendCancelled) {
            cancelled = true;
            throw new IOException("GPS log send cancelled");
        }
        if (percent < 0) {
            percent = 0;
            notifyStatus(STATUS_SEND_START, 0);
        }
        if (position >= length) {
            return -1;
        }
        if (in == null) {
            in = new FileInputStream(new File(getLogDir(context), LOG_FILE));
        }
        int n = in.read(buffer, offset, (int) Math.min(count, length - position));
        if (n < 0) {
            throw new IOException("GPS log shorter than " + length);
        }
        position += n;
        int done = (int) (position * 100 / length);
        if (done != percent) {
            percent = done;
            notifyStatus(STATUS_SEND_PROGRESS, done);
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }

    private void notifyStatus(int status, int value) {
        if (callback != null) {
            callback.onStatus(status, null, value, 100);
        }
    }
}
