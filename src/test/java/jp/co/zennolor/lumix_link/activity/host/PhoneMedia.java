package jp.co.zennolor.lumix_link.activity.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Host part: the phone's MediaStore as it is for an app of the old target level, which hands it the file
 * path (_data); Robolectric's own provider refuses that. Images and videos are two tables of one in-memory
 * database, so the app's selections and sort orders work as on a phone.
 */
public final class PhoneMedia extends ContentProvider {
	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
			+ " mime_type TEXT, datetaken INTEGER, date_added INTEGER, bucket_id TEXT, bucket_display_name TEXT)";
	private SQLiteDatabase db;

	/** Makes a new one the phone's MediaStore. */
	public static PhoneMedia install() {
		PhoneMedia media = new PhoneMedia();
		media.onCreate();
		ShadowContentResolver.registerProviderInternal("media", media);
		return media;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images " + COLUMNS);
		db.execSQL("CREATE TABLE video " + COLUMNS);
		return true;
	}

	/** content://media/external/images/media → images; …/video/media → video. */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
		return db.query(table(uri), columns, where, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		File file = new File(values.getAsString("_data"));
		row.put("_display_name", file.getName());
		row.put("date_added", System.currentTimeMillis() / 1000);
		row.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
		row.put("bucket_display_name", file.getParentFile().getName());
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		return db.delete(table(uri), where, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		return db.update(table(uri), values, where, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The rows of one table (images or video), oldest first. */
	public Cursor rows(String table) {
		return db.query(table, null, null, null, null, null, "_id");
	}
}
