package jp.co.zennolor.lumix_link.activity.picmate;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The upload queue kept in the database. A file is identified by its path and send target
 * (package). Rows are pending until sent; a failed send stays in the queue as failed until it is
 * sent again or removed. The last list loaded is kept in memory until clear().
 */
final class PicmateFileStore {
    static final int STATE_PENDING = 0;
    static final int STATE_SENT = 1;
    static final int STATE_FAILED = 2;

    /** The queued (not yet sent) row of a file, by its old or current path and its target. */
    private static final String QUEUED_ROW = "(path = ? OR path = ?) AND package = ? AND state != ?";

    private final PicmateDatabase db;
    private final List<PicmateFile> loaded = new ArrayList<PicmateFile>();

    PicmateFileStore(PicmateDatabase db) {
        this.db = db;
    }

    private static String nameOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static ContentValues valuesOf(PicmateFile item, int state) {
        ContentValues values = new ContentValues();
        values.put("path", item.getFullPath());
        values.put("file_name", item.getFileName());
        values.put("album_id", item.getAlbumId());
        values.put("owner_id", item.getOwnerId());
        values.put("package", item.getAppPackage());
        values.put("title", item.getTitle());
        values.put("remote_id", item.getRemoteId());
        values.put("state", state);
        values.put("date", item.getDate() != null ? item.getDate().getTime() : System.currentTimeMillis());
        return values;
    }

    final synchronized void clear() {
        loaded.clear();
    }

    /**
     * Adds a file to the queue as pending, with the user's comment.
     */
    final synchronized void addPending(PicmateFile item, String comment) {
        ContentValues values = valuesOf(item, STATE_PENDING);
        values.put("comment", comment);
        db.getWritableDatabase().insert(PicmateDatabase.TABLE, null, values);
    }

    /**
     * The queued files: with cloudOnly, the pending files for the cloud (what a sync uploads);
     * otherwise every pending or failed file (the unsent list).
     */
    final synchronized List<PicmateFile> loadPending(PicmateService service, boolean cloudOnly) {
        loaded.clear();
        Cursor c;
        if (cloudOnly) {
            c = db.getReadableDatabase().query(PicmateDatabase.TABLE, null, "state = ? AND package = ?",
                    new String[] { String.valueOf(STATE_PENDING), PicmateService.PACKAGE_CLOUD }, null, null, "_id");
        } else {
            c = db.getReadableDatabase().query(PicmateDatabase.TABLE, null, "state = ? OR state = ?",
                    new String[] { String.valueOf(STATE_PENDING), String.valueOf(STATE_FAILED) }, null, null, "_id");
        }
        try {
            while (c.moveToNext()) {
                PicmateFile item = new PicmateFile(service, c.getString(c.getColumnIndexOrThrow("path")),
                        c.getString(c.getColumnIndexOrThrow("album_id")), c.getString(c.getColumnIndexOrThrow("owner_id")),
                        c.getString(c.getColumnIndexOrThrow("package")));
                item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                item.setRemoteId(c.getString(c.getColumnIndexOrThrow("remote_id")));
                item.setDate(new Date(c.getLong(c.getColumnIndexOrThrow("date"))));
                // A failed file waits for the user to send it again.
                item.setStatus(c.getInt(c.getColumnIndexOrThrow("state")) != STATE_FAILED, false);
                loaded.add(item);
            }
        } finally {
            c.close();
        }
        return new ArrayList<PicmateFile>(loaded);
    }

    final synchronized String getComment(PicmateFile item) {
        Cursor c = db.getReadableDatabase().query(PicmateDatabase.TABLE, new String[] { "comment" },
                "path = ? AND package = ?", new String[] { item.getFullPath(), item.getAppPackage() }, null, null, "_id DESC");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    final synchronized boolean contains(String path) {
        Cursor c = db.getReadableDatabase().query(PicmateDatabase.TABLE, new String[] { "_id" }, "path = ?",
                new String[] { path }, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Records a sent file in place of its queued row (path oldPath, or the file's current path).
     */
    final synchronized void insertFile(PicmateFile item, String oldPath) {
        SQLiteDatabase w = db.getWritableDatabase();
        String comment = null;
        String[] args = new String[] { oldPath, item.getFullPath(), item.getAppPackage(), String.valueOf(STATE_SENT) };
        Cursor c = w.query(PicmateDatabase.TABLE, new String[] { "comment" }, QUEUED_ROW, args, null, null, null);
        try {
            if (c.moveToFirst()) {
                comment = c.getString(0);
            }
        } finally {
            c.close();
        }
        w.delete(PicmateDatabase.TABLE, QUEUED_ROW, args);
        ContentValues values = valuesOf(item, STATE_SENT);
        values.put("comment", comment);
        w.insert(PicmateDatabase.TABLE, null, values);
    }

    /**
     * Marks the queued row with the path oldPath as sent, under the file's current path; a file
     * with no row is recorded as sent.
     */
    final synchronized void updateFile(PicmateFile item, String oldPath) {
        ContentValues values = valuesOf(item, STATE_SENT);
        values.remove("date");
        int n = db.getWritableDatabase().update(PicmateDatabase.TABLE, values, QUEUED_ROW,
                new String[] { oldPath, item.getFullPath(), item.getAppPackage(), String.valueOf(STATE_SENT) });
        if (n == 0) {
            db.getWritableDatabase().insert(PicmateDatabase.TABLE, null, valuesOf(item, STATE_SENT));
        }
    }

    final synchronized void markFailed(PicmateFile item) {
        ContentValues values = new ContentValues();
        values.put("state", STATE_FAILED);
        int n = db.getWritableDatabase().update(PicmateDatabase.TABLE, values, "path = ? AND package = ? AND state != ?",
                new String[] { item.getFullPath(), item.getAppPackage(), String.valueOf(STATE_SENT) });
        if (n == 0) {
            db.getWritableDatabase().insert(PicmateDatabase.TABLE, null, valuesOf(item, STATE_FAILED));
        }
    }

    final synchronized void markSynced(PicmateFile item, String path) {
        ContentValues values = new ContentValues();
        values.put("state", STATE_SENT);
        db.getWritableDatabase().update(PicmateDatabase.TABLE, values, "path = ? AND package = ?",
                new String[] { path, item.getAppPackage() });
    }

    final synchronized void setSyncTime(String path, long time) {
        ContentValues values = new ContentValues();
        values.put("sync_time", time);
        db.getWritableDatabase().update(PicmateDatabase.TABLE, values, "path = ?", new String[] { path });
    }

    /**
     * The queued file now lives at the file's current path instead of oldPath.
     */
    final synchronized void rename(PicmateFile item, String oldPath) {
        ContentValues values = new ContentValues();
        values.put("path", item.getFullPath());
        values.put("file_name", item.getFileName());
        db.getWritableDatabase().update(PicmateDatabase.TABLE, values, "path = ? AND package = ? AND state != ?",
                new String[] { oldPath, item.getAppPackage(), String.valueOf(STATE_SENT) });
    }

    /** Takes a file out of the queue. */
    final synchronized void remove(PicmateFile item) {
        db.getWritableDatabase().delete(PicmateDatabase.TABLE, "path = ? AND package = ? AND state != ?",
                new String[] { item.getFullPath(), item.getAppPackage(), String.valueOf(STATE_SENT) });
    }

    /** Takes every queued file with this file name out of the queue. */
    final synchronized void removeByName(String fileName) {
        db.getWritableDatabase().delete(PicmateDatabase.TABLE, "file_name = ? AND state != ?",
                new String[] { nameOf(fileName), String.valueOf(STATE_SENT) });
    }
}
