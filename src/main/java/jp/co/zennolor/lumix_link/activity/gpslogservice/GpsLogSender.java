/*
 * Keeps the work log as at most MAX_LINES dated lines, oldest first, in GeotagLogger's log folder.
 * Each write reads the whole file into a list, adds the new line at the end, drops lines from the
 * front until the limit holds, and rewrites the file. write is synchronized on the sender, so
 * writes through one instance do not interleave.
 */
package jp.co.zennolor.lumix_link.activity.gpslogservice;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Writes the work log that GeotagLogLayout shows: one dated line per stored fix or error.
 */
public class GpsLogSender {

    /** GeotagLogLayout has cells for this many lines, so older ones are dropped. */
    static final int MAX_LINES = 20;

    private final Context context;

    public GpsLogSender(Context context) {
        this.context = context;
    }

    public final void showError(String message) {
        write(message);
    }

    /**
     * Appends the line with the current time in front.
     */
    final synchronized void write(String text) {
        File file = new File(GeotagLogger.getLogDir(context), GeotagLogger.WORK_LOG_FILE);
        LinkedList<String> lines = new LinkedList<String>();
        try {
            // With no file yet the list starts empty, so the first write creates the file holding
            // one line.
            if (file.exists()) {
                BufferedReader in = new BufferedReader(new FileReader(file));
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        lines.add(line);
                    }
                } finally {
                    in.close();
                }
            }
            lines.add(DateFormat.format("yyyy/MM/dd kk:mm:ss", System.currentTimeMillis()) + " " + text);
            // Twenty stored lines plus the new one make 21, so one removal drops the oldest and 20
            // remain.
            while (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
            // FileWriter without append replaces the old content, so the file then holds exactly
            // the kept lines.
            FileWriter out = new FileWriter(file);
            try {
                for (String line : lines) {
                    out.write(line + "\n");
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            DebugLog.error("GpsLogSender", "work log not written: " + e);
        }
    }
}
