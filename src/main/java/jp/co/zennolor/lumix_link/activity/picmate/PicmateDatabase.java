package jp.co.zennolor.lumix_link.activity.picmate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The service's database picmate_link_db. Table files holds one row per file queued for a send
 * target (package): its state is pending, sent or failed.
 */
final class PicmateDatabase extends SQLiteOpenHelper {
    static final String NAME = "picmate_link_db";
    static final String TABLE = "files";

    PicmateDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL,"
                + " file_name TEXT, album_id TEXT, owner_id TEXT, package TEXT NOT NULL, title TEXT,"
                + " comment TEXT, remote_id TEXT, state INTEGER NOT NULL, date INTEGER, sync_time INTEGER)");
        db.execSQL("CREATE INDEX files_path ON files (path)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS files");
        onCreate(db);
    }
}
