/*
 * Presents images and videos from the device's external MediaStore as a CameraController list. The
 * mode passed to the constructor chooses selections that either exclude the PersonalSpace bucket
 * or include only that bucket; queryMedia runs a JPEG image query and an MP4 video query with them
 * and merges both cursors on DATE_ADDED through CursorMerger. getCount and fetchPage read this
 * merged cursor, and cachedCount keeps the total until release or open invalidates it. open
 * deletes the given items from the MediaStore, playFrom and setActive only forward events to the
 * listener, and the other interface methods do nothing.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MutableInt;

public final class MediaStoreBrowser implements CameraController {

    private Context context;
    private EventListener listener;

    /**
     * Total row count of the merged query, with -1 meaning not yet known; getCount and fetchPage
     * fill it, and release and open reset it.
     */
    private int cachedCount = -1;

    private String selection;
    /**
     * Selection with a third condition on the last three characters of _data, uppercased; it is
     * used only for the video query.
     */
    private String selectionWithExt;
    private String[] selectionArgs;
    private String[] selectionArgsWithExt;

    private int browseMode;

    /**
     * The include and exclude arrays hold the same values; whether the bucket is excluded or
     * required comes from the != or = in the selection the constructor builds.
     */
    private static final String IMAGE_ARGS_EXCLUDE[] = {
            "image/jpeg", "PersonalSpace"
    };
    /**
     * The third value is compared against the uppercased file extension, so paths ending in .mp4
     * and .MP4 both match.
     */
    private static final String VIDEO_ARGS_EXCLUDE[] = {
            "video/mp4", "PersonalSpace",
            "MP4"
    };

    private static final String IMAGE_ARGS_INCLUDE[] = {
            "image/jpeg", "PersonalSpace"
    };
    private static final String VIDEO_ARGS_INCLUDE[] = {
            "video/mp4", "PersonalSpace",
            "MP4"
    };

    public MediaStoreBrowser(Context context, EventListener listener, int mode) {
        super();

        this.context = context;
        this.listener = listener;
        this.browseMode = mode;

        // mode 1 excludes the "PersonalSpace" bucket, any other mode shows only that bucket
        if (mode == 1) {
            selection = Images.Media.MIME_TYPE + " = ?" + " AND " + Images.Media.BUCKET_DISPLAY_NAME
                    + " != ?";
            selectionWithExt = Images.Media.MIME_TYPE + " = ?" + " AND "
                    + Images.Media.BUCKET_DISPLAY_NAME + " != ?" + " AND "
                    + "upper(substr(_data,-3,3))" + " = ?";

            selectionArgs = IMAGE_ARGS_EXCLUDE;
            // The video args pair with selectionWithExt and fill its three placeholders: MIME
            // type, bucket name and extension.
            selectionArgsWithExt = VIDEO_ARGS_EXCLUDE;
        } else {
            selection = Images.Media.MIME_TYPE + " = ?" + " AND " + Images.Media.BUCKET_DISPLAY_NAME
                    + " = ?";
            selectionWithExt = Images.Media.MIME_TYPE + " = ?" + " AND "
                    + Images.Media.BUCKET_DISPLAY_NAME + " = ?" + " AND "
                    + "upper(substr(_data,-3,3))" + " = ?";

            selectionArgs = IMAGE_ARGS_INCLUDE;
            selectionArgsWithExt = VIDEO_ARGS_INCLUDE;
        }
    }

    /**
     * fetchPage reads columns by position (2 _ID, 3 DISPLAY_NAME, 5 DATE_TAKEN, 6 DATA, 7
     * MIME_TYPE), so this order and that of VIDEO_PROJECTION must stay the same, because rows from
     * both queries are read with the same indexes.
     */
    public static final String[] IMAGE_PROJECTION = {
            Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media._ID,
            Images.Media.DISPLAY_NAME, Images.Media.TITLE, Images.Media.DATE_TAKEN,
            Images.Media.DATA, Images.Media.MIME_TYPE, Images.Media.DATE_ADDED,
    };

    public static final String[] VIDEO_PROJECTION = {
            Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media._ID,
            Images.Media.DISPLAY_NAME, Video.Media.TITLE, Video.Media.DATE_TAKEN,
            Video.Media.DATA, Video.Media.MIME_TYPE, Video.Media.DATE_ADDED,
    };

    private Cursor queryMedia() {
        Uri uriImages = Images.Media.EXTERNAL_CONTENT_URI;
        uriImages = uriImages.buildUpon().appendQueryParameter("distinct", "true").build();

        Uri uriVideos = Video.Media.EXTERNAL_CONTENT_URI;
        uriVideos = uriVideos.buildUpon().appendQueryParameter("distinct", "true").build();

        // Both queries sort by DATE_ADDED ascending, which is the same column passed to
        // CursorMerger below.
        String order = Images.Media.DATE_ADDED + " ASC";

        ContentResolver cr = context.getContentResolver();

        Cursor imageCursor = cr.query(uriImages, IMAGE_PROJECTION, selection, selectionArgs, order);
        Cursor videoCursor = cr.query(uriVideos, VIDEO_PROJECTION, selectionWithExt,
                selectionArgsWithExt, order);

        // The two cursors are handed to CursorMerger together with DATE_ADDED; closing the
        // returned cursor is left to the caller, as getCount and fetchPage do in finally.
        Cursor cursor = new CursorMerger(new Cursor[] {
                imageCursor, videoCursor
        }, Images.Media.DATE_ADDED);
        return cursor;
    }

    @Override
    public void setSource(CameraInfo server) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void clear() {
    }

    @Override
    public Collection getItems() {
        return null;
    }

    @Override
    public int getCount() {
        // Queries only while the cache is -1 and closes the cursor at once; later calls return the
        // cached total until release, open or fetchPage changes it.
        if (cachedCount < 0) {
            Cursor c = queryMedia();
            if (c != null) {
                try {
                    cachedCount = c.getCount();
                } finally {
                    c.close();
                }
            }
        }
        return cachedCount;
    }

    @Override
    public void resume() {
    }

    @Override
    public void play(TransferRequest t) {
    }

    @Override
    public int compareItems(MutableInt lhs, MutableInt rhs) {
        return 0;
    }

    @Override
    public void setItems(List list) {
    }

    @Override
    public void playFrom(TransferRequest t, CameraInfo server) {
        // Only forwards the request and the server to the listener as an event; nothing else
        // happens here.
        listener.onEvent(t, 210, server, 0, 0);
    }

    @Override
    public void setActive(TransferRequest t, boolean active) {
        listener.onEvent(t, 211, null, 0, 0);
    }

    @Override
    public void release() {
        // Forgets the cached count, so the next getCount queries the MediaStore again.
        cachedCount = -1;
    }

    @Override
    public void close() {
    }

    @Override
    public void open(ContentItemList in) {

        ContentResolver cr = context.getContentResolver();

        for (Iterator ii = in.listIterator(); ii.hasNext();) {
            ContentItem item = (ContentItem) ii.next();
            // kind 2: image, kind 1: video
            if (item.getKind() == 2) {

                // The item name holds the MediaStore _ID that fetchPage stored, so it is the sole
                // selection argument; items of any other kind are left alone.
                cr.delete(Images.Media.EXTERNAL_CONTENT_URI, Images.Media._ID + " = ?",
                        new String[] {
                            item.getName()
                        });
            } else if (item.getKind() == 1) {

                cr.delete(Video.Media.EXTERNAL_CONTENT_URI, Video.Media._ID + " = ?", new String[] {
                    item.getName()
                });
            }
        }

        // Deletions change the row count, so the cache is cleared for the next getCount.
        cachedCount = -1;
    }

    @Override
    public void fetchPage(String albumPath, int start, int count, ContentItemList items,
            MutableInt outTotalCount) {
        DebugLog.debug("CameraService", "providerBrowse " + albumPath + ", start=" + start
                + ", count=" + count);

        // Items from any earlier page are released before the new page is filled.
        items.releaseAll();

        Cursor cursor = queryMedia();
        if (cursor != null) {
            try {

                // propagate the total item count to the caller
                cursor.moveToFirst();
                outTotalCount.setValue(cursor.getCount());
                cachedCount = outTotalCount.getValue(); // update cached count

                // start is a zero-based row in the merged cursor, and if it lies past the end
                // moveToPosition returns false and the page stays empty; for example, 25 rows with
                // start 20 and count 10 yield rows 20 to 24, which is five items.
                boolean more = cursor.moveToPosition(start);
                while (more && count > 0) {
                    ContentItem item = ContentItem.obtain();
                    // Each item records the browse mode in sortOrder and its absolute row number
                    // in width; start++ advances for every row read, including rows skipped below.
                    item.setSortOrder(browseMode);

                    String path = cursor.getString(3);
                    item.setWidth(start++);
                    item.setPath(path);
                    item.setTitle(cursor.getString(6));
                    String dateTaken = cursor.getString(5);
                    try {
                        // A null or non-numeric DATE_TAKEN makes parseLong throw, so the item is
                        // left without a date.
                        long msecs = Long.parseLong(dateTaken);
                        item.setDateMillis(msecs);
                    } catch (java.lang.NumberFormatException e) {
                        //No information.
                    }

                    path.toLowerCase();

                    if (cursor.getString(7).equals("video/mp4")) {
                        item.setName(cursor.getString(2));
                        item.setKind((byte) 1);
                    } else if (cursor.getString(7).equals("image/jpeg")) {
                        item.setName(cursor.getString(2));
                        item.setKind((byte) 2);
                    } else {
                        // Rows of any other MIME type are skipped without using up count, so a
                        // page may scan more rows than it returns.
                        more = cursor.moveToNext();
                        continue;
                    }
                    items.add(item);
                    count -= 1;
                    more = cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }
    }

}
