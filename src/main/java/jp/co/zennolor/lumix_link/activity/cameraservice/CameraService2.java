package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteAbortException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteMisuseException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateInfo;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MutableInt;

/**
 * Service providing image access to UPNP content on a camera and to
 * the Android Media Store.
 * <p>
 * The current source type selects between UPNP content (0), Media
 * Store images (1) and Media Store videos (2).
 */
public final class CameraService2 implements EventListener {

    // Default thumbnail dimensions used for producing scaled down thumbnails
    private static int thumbWidth = 160;
    /**
     * These dimensions are static and shared by every instance. decodeScaled, decodeBytes and
     * loadMediaThumbnail halve them on each OutOfMemoryError, and nothing restores them, so after
     * one memory shortage every later thumbnail aims at 80x80. A further shortage at 80 is
     * reported as an error instead of halving again.
     */
    private static int thumbHeight = 160;

    // Screen dimensions used for scaling down images to screen resolution
    private static int screenWidth;
    /**
     * Every constructor fills these from the default display, so the most recent instance wins and
     * any earlier halving is undone. Until an instance exists both are 0, and decodeScaled with
     * full set would divide by them. On memory shortage they are halved down to a floor; for a
     * 1080 wide screen that is 1080, 540, 270, 135, 67, and the next shortage fails.
     */
    private static int screenHeight;

    // The default page size to use when querying for items
    private static int defaultPageSize = 10;

    private Context context;

    // The object ID of the UPNP root directory. A null value
    // means that the root has not yet been resolved. If no special
    // root is found, "0" will be used.
    private String rootId = null;

    // The source for browsing UPNP content
    private CameraController upnpSource = null;

    // The source for browsing Media Store content images
    private CameraController imageSource = null;

    // The source for browsing Media Store content videos
    private CameraController videoSource = null;

    // The current source type: 0 for UPNP, 1 for images, 2 for videos
    private int sourceType = 0;

    // External directory to store all downloaded files
    private String dcimDir = null;

    // Directory for the personal space downloads
    private String personalSpaceDir = null;

    // Directory for the LUMIXLINK downloads
    private String lumixDir = null;

    // The item fetcher and downloader
    ImageDownloader transfer = null;

    // The thumbnail cache
    ThumbnailCache thumbnailCache = null;

    // The directory for storing thumbnail images
    private File cacheDir = null;

    // A list of pending items, cleared whenever browsing is reset
    private List pendingItems = new ArrayList();

    // Upper index bound, never changed after construction
    private int maxIndex = Integer.MAX_VALUE;

    // The current browse index
    private int lastIndex = Integer.MAX_VALUE;

    // The current browse page size
    private int pageSize = 20;

    // The current total browse item count
    private int itemCount = -1;

    // Listener for forwarding events to
    private EventListener listener = null;

    // Callback for forwarding thumbnails to
    private PhotoListener callback = null;

    // Lock for the thumbnail callback
    private Object contentLock = new Object();

    // Lock for download callback
    Object callbackLock = new Object();

    // True, after cancellation
    private boolean cancelled = false;

    // The session of the most recently installed transfer request
    private CameraControl currentSession = null;

    /**
     * The content browser's own listener to handle asynchronous UPNP
     * downloads
     */
    private EventListener innerListener = new DefaultListener(this);

    // Photos handed over by the picmate service
    private List pendingPhotos = new ArrayList();

    /**
     * Create a new camera service.
     *
     * @param context a Context to the hosting activity
     */
    public CameraService2(Context context) {

        this.context = context;
        String directory;

        // Set up thumbnail cache
        cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache is used instead.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        directory = cacheDir.getAbsolutePath() + "/thumbnail";
        cacheDir = new File(directory);
        // A failure here surfaces only later, when a thumbnail write fails.
        cacheDir.mkdirs();
        thumbnailCache = new ThumbnailCache(cacheDir);

        this.dcimDir =
                Environment.getExternalStorageDirectory().getPath() + "/DCIM/LUMIXLINK";
        this.personalSpaceDir =
                Environment.getExternalStorageDirectory().getPath() + "/PERSONALSPACE";
        this.lumixDir = Environment.getExternalStorageDirectory().getPath() + "/LUMIXLINK";

        this.upnpSource =
                new PavcUpnp(context,
                             this,
                             this.dcimDir);
        this.imageSource = new MediaStoreBrowser(this.context,
                                                        this,
                                                        1);
        this.videoSource = new MediaStoreBrowser(this.context,
                                                        this,
                                                        2);

        // Created up front so that saveItem's existence checks and downloads find the directories.
        new File(this.dcimDir).mkdirs();
        new File(this.personalSpaceDir).mkdirs();
        new File(this.lumixDir).mkdirs();

        // Overwrites the shared screen size for every instance.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    /**
     * Fill thumbnail cache with items taken from a source, starting
     * with the item at the specific index.
     *
     * @param sortOrder the type of source to browse
     * @param startIndex the index of a browsed item
     * @param pageSize the number of browsed items
     * @return the number of fetched items, or -1 for an unknown source
     */
    private int browseSource(int sortOrder,
                             int startIndex,
                             int pageSize) {

        // Create request for fetching thumbnails
        DebugLog.debug("CameraService", "browseContents start=" + startIndex +
                                        ", count=" + pageSize);
        CameraController folder;
        ContentItemList contents = new ContentItemList();
        MutableInt total = new MutableInt(0);

        // Select the browser for the source
        if (sortOrder == 1) {
            folder = imageSource;
        } else if (sortOrder == 2) {
            folder = videoSource;
        } else if (sortOrder == 0) {

            // Resolve object ID of root
            folder = upnpSource;
            resolveRoot();
        } else {

            // Not implemented
            return -1;
        }

        // Fetch items from server
        int count = 0;
        try {
            // rootId is passed to every source; only UPNP browsing resolves it first, so a Media
            // Store fetch may receive null.
            folder.fetchPage(this.rootId,
                             startIndex,
                             pageSize,
                             contents,
                             total);

            // Process items in order, adding each one to the cache
            count = contents.size();
            while (!contents.isEmpty()) {

                // Remove head and process item
                ContentItem item = (ContentItem)contents.remove(0);
                // The absolute browse index is stored in the item's height, and the cache looks
                // entries up by it. A page at startIndex 20 with five items stores indexes 20 to
                // 24.
                item.setHeight(startIndex);
                thumbnailCache.store(item);
                startIndex += 1;
            }
            contents.releaseAll();

            // If the number of items was unknown before, remember it from
            // now on
            if(itemCount <= 0) {
                // Only the first successful page sets the total; a stored zero counts as unknown
                // and is overwritten.
                itemCount = total.getValue();
            }

            return count;
        } catch (LumixException e) {
        }

        // A failed fetch returns 0; -1 only means an unknown source.
        return count;
    }

    /**
     * Save a bitmap as a JPEG at a pathname location. If it already
     * exists, it is overwritten.
     *
     * @param source the source bitmap to save
     * @param path the path of the destination file
     * @exception LumixException if the bitmap could not be saved
     */
    private static int saveJpeg(Bitmap source, String path)
            throws LumixException {

        ByteArrayOutputStream thumbStream = null;
        OutputStream outputStream = null;

        // Encode thumbnail to a byte output stream
        try {
            // The whole JPEG is encoded in memory before the file is opened, so an encoding
            // failure leaves any existing file at the path untouched. Quality is fixed at 80.
            thumbStream = new ByteArrayOutputStream();
            source.compress(Bitmap.CompressFormat.JPEG,
                                        80,
                                        thumbStream);
            thumbStream.close();
        } catch (OutOfMemoryError e) {
            throw new LumixException(-2147221498);
        } catch (IOException e) {
            throw new LumixException(-2147221499);
        }

        // Overwrite the thumbnail file
        try {
            // A path without '/' makes substring fail; that exception is caught below and reported
            // like a write failure.
            String directory = path.substring(0, path.lastIndexOf("/"));
            new File(directory).mkdirs();
            File thumbFile = new File(path);
            outputStream = new FileOutputStream(thumbFile);
            outputStream.write(thumbStream.toByteArray(),
                               0,
                               thumbStream.toByteArray().length);
            outputStream.close();
        } catch (Exception e) {

            // Abandon trying to write the thumbnail to disk
            if (outputStream != null) {
                // Only the stream is closed; a partially written file is left in place.
                try {
                    outputStream.close();
                } catch (Exception e1) {
                }
            }
            throw new LumixException(-2147221499);
        }

        // Always 0; failures surface only as LumixException.
        return 0;
    }

    /**
     * Answer a bitmap that has been transformed according to the
     * specific EXIF orientation index. If the orientation is normal, the
     * source bitmap is returned. Otherwise the source bitmap is recycled
     * if a new bitmap was created.
     *
     * @param source the source bitmap to transform
     * @param orientation the desired transformation
     * @return the transformed bitmap
     * @exception LumixException if the source bitmap is null
     */
    private static Bitmap applyOrientation(Bitmap source, byte orientation)
            throws LumixException {

        Bitmap rotated = null;

        // Apply orientation, if not normal
        if (source == null) {
            // A null source is an error here rather than passing through.
            throw new LumixException(-2147221246);
        }
        // ORIENTATION_NORMAL returns the source unchanged, and unlisted values leave the matrix at
        // identity.
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
                // Mirroring moves the image into negative x; the translation by the width shifts
                // it back. The vertical flips do the same with the height.
                matrix.postScale(-1, 1);
                matrix.postTranslate(source.getWidth(), 0);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation ==
                    ExifInterface.ORIENTATION_FLIP_VERTICAL) {
                matrix.postScale(1, -1);
                matrix.postTranslate(0, source.getHeight());
            } else if (orientation ==
                    ExifInterface.ORIENTATION_TRANSPOSE) {
                matrix.postRotate(270);
                matrix.postScale(1, -1);
                matrix.postTranslate(0, source.getHeight());
            } else if (orientation ==
                    ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation ==
                    ExifInterface.ORIENTATION_TRANSVERSE) {
                matrix.postRotate(90);
                matrix.postScale(1, -1);
                matrix.postTranslate(0, source.getHeight());
            } else if (orientation ==
                    ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            rotated = Bitmap.createBitmap(source,
                                          0,
                                          0,
                                          source.getWidth(),
                                          source.getHeight(),
                                          matrix,
                                          true);
            // createBitmap may return the source itself, for instance when an unlisted orientation
            // value left the matrix at identity. Recycling would then destroy the bitmap being
            // returned, so the source is recycled only when a distinct bitmap came back.
            if(!rotated.equals(source)) {
                source.recycle();
                source = rotated;
            }
        }

        return source;
    }

    /**
     * Decode a photo file, optionally transformed according to the
     * given orientation. If the photo cannot be loaded because of
     * out-of-memory errors, a scaled down version is loaded instead.
     *
     * @param path the pathname where the photo is to be found
     * @param orientation the orientation index
     * @param full if true, a fallback image is scaled to screen
     * resolution, if false, to thumbnail resolution
     * @param preResize if true, the orientation is applied
     * @return the decoded bitmap image
     * @exception LumixException if the photo could not be loaded
     */
    static Bitmap decodeOriented(String path,
                                 byte orientation,
                                 boolean full,
                                 boolean preResize)
            throws LumixException {

        Bitmap truncated = null;

        // First try loading full photo
        try {
            // The full decode is tried first. An OutOfMemoryError here or while transforming falls
            // back to a decode scaled to screen size (full) or thumbnail size.
            truncated = BitmapFactory.decodeFile(path);
            if (truncated == null) {
                throw new LumixException(-2147155965);
            }
            // With preResize false the bitmap keeps its stored orientation and the orientation
            // argument is ignored.
            if(preResize) {
                truncated = applyOrientation(truncated, orientation);
            }
            if (truncated == null) {
                throw new LumixException(-2147221498);
            }
        } catch (OutOfMemoryError e) {

            // Try again with a scaled down photo
            try {
                // The fallback uses the shared dimensions and may shrink them.
                truncated = decodeScaled(path, full);
                if(preResize) {
                    truncated = applyOrientation(truncated, orientation);
                }
                if (truncated == null) {
                    throw new LumixException(-2147221498);
                }
            } catch (OutOfMemoryError f) {

                // Ok, admit defeat
                throw new LumixException(-2147221498);
            }
        }

        return truncated;
    }

    /**
     * Download a photo and turn it into a thumbnail, saving it to the
     * cache. If the photo has no EXIF thumbnail, the full resolution
     * image will be loaded and scaled down instead.
     *
     * @param senderUrl the URL to fetch
     * @param thumbPath the pathname to save the image
     * @return a resized thumbnail image
     * @exception LumixException if no thumbnail or full resolution image
     * could be loaded
     */
    private Bitmap fetchExifImage(String senderUrl, String thumbPath)
            throws LumixException {

        Bitmap resized = null;
        byte[] thumbBytes = null;

        try {

            // Validate supplied URL
            String refUrl = new String(senderUrl);
            // The URL needs a '/' after its first character, so "/x" or a bare name is rejected
            // before any download.
            if (refUrl.lastIndexOf('/') <= 0) {
                throw new LumixException(-2147221500);
            }

            // Download photo
            if (this.transfer == null) {
                this.transfer = new ImageDownloader();
            }
            // The full photo is downloaded into thumbPath, and saveJpeg later overwrites that file
            // with the thumbnail. The EXIF data must therefore be read before the save, and
            // afterwards the file holds only the thumbnail.
            int error = this.transfer.start(null,
                                            senderUrl,
                                            thumbPath);
            if (error != 0) {
                throw new LumixException(error);
            }

            // Extract EXIF orientation index and thumbnail image
            ExifInterface exif = new ExifInterface(thumbPath);
            // EXIF orientation values fit in a byte, and a missing tag counts as normal.
            byte orientation = (byte)exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // null when the photo carries no embedded thumbnail.
            thumbBytes = exif.getThumbnail();

            // If thumbnail exists, use it, otherwise load and
            // resize the full image
            if (thumbBytes != null) {
                resized = decodeBytes(thumbBytes);
            } else {
                resized = decodeScaled(thumbPath, false);
            }

            // Apply orientation to thumbnail
            resized = applyOrientation(resized, orientation);

            // Save thumbnail
            saveJpeg(resized, thumbPath);
        } catch (IOException e) {
            throw new LumixException(-2147221499);
        }

        return resized;
    }

    /**
     * Sample down a photo to screen or thumbnail resolution. To avoid
     * memory limitations, the target resolution is repeatedly reduced
     * by half if necessary.
     *
     * @param path the pathname of the photo
     * @param full if true, the image will be scaled down to screen
     * resolution, otherwise to thumbnail size.
     * @return the scaled bitmap image
     * @exception LumixException if the scale option failed
     */
    private static Bitmap decodeScaled(String path, boolean full)
            throws LumixException {

        // Reduce target dimensions until a resize is possible
        while (true) {
            try {

                // Compute sample size from the image bounds
                BitmapFactory.Options options =
                        new BitmapFactory.Options();
                // Bounds-only decode: no pixels are allocated, only outWidth and outHeight are
                // filled. For an unreadable file the real decode below returns null and ends in
                // the LumixException.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (full) {
                    // Integer ratio of source to target, with the larger axis ratio winning. 0 or
                    // 1 means no subsampling, and the decoder rounds other values down to a power
                    // of two. A 4000x3000 photo on a 1080x1920 screen gives max(3, 1) = 3 and
                    // decodes at 2, as 2000x1500.
                    options.inSampleSize = Math.max(
                            options.outWidth / screenWidth,
                            options.outHeight / screenHeight);
                } else {
                    // At 160x160 the same photo gives max(25, 18) = 25 and decodes at 16, as about
                    // 250x188.
                    options.inSampleSize = Math.max(
                            options.outWidth / thumbWidth,
                            options.outHeight / thumbHeight);
                }

                // Load image at appropriate scale
                options.inJustDecodeBounds = false;
                Bitmap resized = BitmapFactory.decodeFile(path,
                                                                 options);
                if (resized == null) {
                    throw new LumixException(-2147221498);
                }

                return resized;
            } catch (OutOfMemoryError e) {

                // Reduce requested dimensions
                if (full) {
                    // The check runs before halving, so the floor is the first value at or below
                    // 80. Halving the shared statics affects every later decode.
                    if (screenWidth <= 80) {
                        throw new LumixException(-2147221498);
                    }
                    screenWidth /= 2;
                    screenHeight /= 2;
                } else {
                    if (thumbWidth <= 80) {
                        throw new LumixException(-2147221498);
                    }
                    thumbWidth /= 2;
                    thumbHeight /= 2;
                }
            }
        }
    }

    /**
     * Fetch a thumbnail for a Media Store item.
     *
     * @param item the item descriptor
     * @param thumbPath the pathname to save thumbnail, or null
     * @return a resized thumbnail image, or null on failure
     */
    private Bitmap loadMediaThumbnail(ContentItem item,
                                             String thumbPath) {

        Bitmap resized = null;

        try {

            // First fetch small thumbnail. If memory shortage is observed,
            // the dimensions are successively reduced by half
            item.getKind();
            while (true) {
                try {

                    // Determine kind of thumbnail and use it for
                    // decoding image dimensions
                    BitmapFactory.Options options =
                            new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    int id;
                    // getName must hold the numeric Media Store row id; a non-numeric name throws
                    // NumberFormatException, which the handler here does not catch. Kind 1 is
                    // looked up as a video and every other kind as an image.
                    if (item.getKind() == 1) {
                        id = Integer.parseInt(item.getName());
                        // With inJustDecodeBounds set, the call only measures the mini thumbnail;
                        // it is fetched again below with the computed sample size.
                        MediaStore.Video.Thumbnails.getThumbnail(
                                context.getContentResolver(),
                                id,
                                MediaStore.Video.Thumbnails.MINI_KIND,
                                options);
                    } else {
                        id = Integer.parseInt(item.getName());
                        MediaStore.Images.Thumbnails.getThumbnail(
                                context.getContentResolver(),
                                id,
                                MediaStore.Images.Thumbnails.MINI_KIND,
                                options);
                    }

                    // Decode scaled thumbnail
                    options.inSampleSize = Math.max(
                            options.outWidth / thumbWidth,
                            options.outHeight / thumbHeight);
                    options.inJustDecodeBounds = false;
                    if (item.getKind() == 1) {
                        id = Integer.parseInt(item.getName());
                        resized = MediaStore.Video.Thumbnails.getThumbnail(
                                context.getContentResolver(),
                                id,
                                MediaStore.Video.Thumbnails.MINI_KIND,
                                options);
                    } else {
                        id = Integer.parseInt(item.getName());
                        resized = MediaStore.Images.Thumbnails.getThumbnail(
                                context.getContentResolver(),
                                id,
                                MediaStore.Images.Thumbnails.MINI_KIND,
                                options);
                    }
                    if (resized == null) {
                        throw new LumixException(-2147221498);
                    }
                    // A null thumbPath skips saving, and the bitmap is still returned.
                    if (thumbPath != null) {
                        saveJpeg(resized, thumbPath);
                    }

                    return resized;
                } catch (OutOfMemoryError e) {

                    // Reduce requested thumbnail dimensions repeatedly
                    if (thumbWidth <= 80) {
                        throw new LumixException(-2147221498);
                    }
                    thumbWidth /= 2;
                    thumbHeight /= 2;
                }
            }
        } catch (LumixException e) {
            // Every failure, including a failed save after a successful decode, ends as null
            // rather than an exception.
            resized = null;
        }

        return resized;
    }

    /**
     * Load and resize a thumbnail image from a byte array. This is
     * repeated with smaller target dimensions if a memory shortage
     * occurs.
     *
     * @param bytes the thumbnail image as a byte array
     * @return a bitmap image
     * @exception LumixException load problem
     */
    private static Bitmap decodeBytes(byte[] bytes)
            throws LumixException {

        // Loop to successively reduce target dimensions
        Bitmap resized = null;
        while (true) {
            try {

                // Compute sample size from the image bounds
                BitmapFactory.Options options =
                        new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes,
                                              0,
                                              bytes.length,
                                              options);
                // Same sizing as decodeScaled, always against the shared thumbnail size.
                options.inSampleSize = Math.max(
                        options.outWidth / thumbWidth,
                        options.outHeight / thumbHeight);

                // Load thumbnail at appropriate scale
                options.inJustDecodeBounds = false;
                resized = BitmapFactory.decodeByteArray(bytes,
                                                               0,
                                                               bytes.length,
                                                               options);
                if (resized == null) {
                    throw new LumixException(-2147221498);
                }

                return resized;
            } catch (OutOfMemoryError e) {

                // Reduce thumbnail dimensions
                if (thumbWidth <= 80) {
                    throw new LumixException(-2147221498);
                }
                thumbWidth /= 2;
                thumbHeight /= 2;
            }
        }
    }

    /**
     * Create a thumbnail of a photo file, using its EXIF thumbnail if
     * present, transformed according to its EXIF orientation, and save
     * it.
     *
     * @param path the pathname where the photo is to be found
     * @param thumbPath the pathname to save the thumbnail
     * @return the thumbnail image
     * @exception LumixException if the thumbnail could not be created
     */
    private static Bitmap decodeAndSaveOriented(String path, String thumbPath)
            throws LumixException {

        Bitmap resized = null;
        byte[] thumbBytes = null;

        // Same steps as fetchExifImage without the download: the photo at path is only read, and
        // the result goes to thumbPath.
        try {

            // Extract EXIF orientation index and thumbnail image
            ExifInterface exif = new ExifInterface(path);
            byte orientation = (byte)exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            thumbBytes = exif.getThumbnail();

            // If thumbnail exists, use it, otherwise load and
            // resize the full image
            if (thumbBytes != null) {
                resized = decodeBytes(thumbBytes);
            } else {
                resized = decodeScaled(path, false);
            }

            // Apply orientation to thumbnail
            resized = applyOrientation(resized, orientation);

            // Save thumbnail
            saveJpeg(resized, thumbPath);
        } catch (IOException e) {
            throw new LumixException(-2147221499);
        }

        return resized;
    }

    /**
     * Load a photo scaled to screen resolution, apply its EXIF
     * orientation and save the result.
     *
     * @param path the pathname of the photo
     * @param thumbPath the pathname to save the scaled image
     * @return the scaled image
     * @exception LumixException if loading or saving the image failed
     */
    private static Bitmap decodeAndSaveScaled(String path, String thumbPath)
            throws LumixException {

        try {
            // The orientation is read from the photo's own EXIF record; the item's getQuality
            // plays no part here.
            byte orientation = (byte)new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Bitmap resized = applyOrientation(decodeScaled(path, true),
                                              orientation);
            saveJpeg(resized, thumbPath);
            return resized;
        } catch (IOException e) {
            throw new LumixException(-2147221499);
        }
    }

    /**
     * Register a downloaded file in the media store database, unless
     * it is already registered.
     *
     * @param item the downloaded item
     * @param pathName the pathname of the downloaded file
     */
    private void registerMediaStore(ContentItem item,
                                           String pathName) {

        Cursor existing = null;
        boolean exists = false;
        ContentResolver resolver = context.getContentResolver();

        // Check for existence of entry in given pathname. If the query
        // fails, the file is registered anyway
        try {
            // Only kinds 2 (images) and 1 (videos) are registered; any other kind trips the debug
            // assertion and returns with nothing inserted.
            if (item.getKind() == 2) {
                existing = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id"},
                        "_data = ?",
                        new String[]{pathName},
                        null);
            } else if (item.getKind() == 1) {
                existing = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id"},
                        "_data = ?",
                        new String[]{pathName},
                        null);
            } else {
                DebugLog.checkAssert(false);
                return;
            }
            // A non-null cursor with at least one row means the path is already in the Media
            // Store.
            exists = existing != null && existing.moveToFirst();
        } catch (SQLiteFullException e) {
        } catch (SQLiteConstraintException e) {
        } catch (SQLiteDiskIOException e) {
        } catch (SQLiteAbortException e) {
        } catch (SQLiteDatabaseCorruptException e) {
        } catch (SQLiteDoneException e) {
        } catch (SQLiteMisuseException e) {
        } catch (SQLiteException e) {
        } catch (SQLException e) {
        } catch (IllegalStateException e) {
        } catch (UnsupportedOperationException e) {
        } catch (Throwable e) {
            // Errors outside the listed types close the cursor here and propagate. The listed ones
            // are swallowed, so registration goes ahead.
            if (existing != null) {
                existing.close();
            }
            throw e;
        }
        if (existing != null) {
            existing.close();
        }
        if (exists) {

            // Record exists
            return;
        }

        // Compute creation date
        String dateTime = null;
        if (item.getDate() != null) {
            // DATE_TAKEN is stored as milliseconds since the epoch, written as a decimal string.
            dateTime = Long.toString(item.getDate().getTime());
        } else {

            // Couldn't get date from item. Use current date instead
            dateTime = Long.toString(System.currentTimeMillis());
        }

        // Add gathered information to item record
        ContentValues values = new ContentValues();
        if (item.getKind() == 2) {
            values.put(MediaStore.Images.Media.MIME_TYPE,
                              "image/jpeg");
            // TITLE takes the item path and DATA the local file path; the MIME type is fixed per
            // kind, whatever the file contains.
            values.put(MediaStore.Images.Media.TITLE, item.getPath());
            if (dateTime != null) {
                values.put(MediaStore.Images.Media.DATE_TAKEN, dateTime);
            }
            values.put(MediaStore.Images.Media.DATA, pathName);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            return;
        }
        if (item.getKind() == 1) {
            values.put(MediaStore.Video.Media.MIME_TYPE,
                              "video/mp4");
            values.put(MediaStore.Video.Media.TITLE, item.getPath());
            if (dateTime != null) {
                values.put(MediaStore.Video.Media.DATE_TAKEN, dateTime);
            }
            values.put(MediaStore.Video.Media.DATA, pathName);
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
    }

    /**
     * Forward an event to the application layer.
     */
    final void forwardEvent(TransferRequest transfer,
                            int code,
                            Object extra,
                            int length,
                            int error)
    {
        // Without a listener, events are dropped.
        if (this.listener != null) {
            this.listener.onEvent(transfer, code, extra, length, error);
        }
    }

    /**
     * Find a folder with a specific name on the server. The search is
     * performed recursively throughout the UPNP directory tree until
     * the folder has been found.
     *
     * @param rootId the folder to start the search from
     * @param name the name of the folder to search for
     * @return the ID of the folder, or null if not found
     * @exception LumixException if the operation fails
     */
    private String findItemPath(String rootId, String name)
            throws LumixException {

        // Loop through pages of items and search recursively through
        // the folder hierarchy for the specific folder.
        // The search is carried out in chunks of ten items to keep
        // memory consumption down.
        String path = null;
        ContentItemList children = new ContentItemList();
        MutableInt totalMatches = new MutableInt(0);
        int startIndex = 0;
        // Ten items per page. Each recursion level keeps its own list, so memory grows with folder
        // depth rather than tree size.
        int pageSize = 10;
        CameraController folder = upnpSource;
        ContentItem item = null;
        try {
            while (true) {

                // Read next page of items
                folder.fetchPage(rootId,
                                 startIndex,
                                 pageSize,
                                 children,
                                 totalMatches);
                if (children.isEmpty()) {
                    // An empty page ends the search; path is still null here.
                    return path;
                }

                // Scan the current page for the folder, or for a folder
                // to descend into
                while (true) {

                    // Examine next item
                    if (children.isEmpty()) {
                        break;
                    }
                    item = (ContentItem)children.remove();
                    // Only kind 0 counts as a folder. Other items are skipped but still advance
                    // startIndex.
                    if (item.getKind() != 0) {

                        // Skip items which are not folders
                        item.release();
                        item = null;
                        ++startIndex;
                        continue;
                    }
                    // getPath is compared with the name, while getName supplies the ID that is
                    // returned and used as the next root.
                    if (item.getPath().equals(name)) {

                        // Folder found
                        path = new String(item.getName());
                        item.release();
                        item = null;
                        return path;
                    } else {

                        // Try recursively in the sub-folder
                        path = findItemPath(item.getName(), name);
                        if (path != null) {
                            return path;
                        }
                    }
                    item.release();
                    item = null;
                    ++startIndex;
                }

                // Reached end of page. Continue with next page, if
                // one exists
                if (startIndex >= totalMatches.getValue()) {
                    // Stops once every reported match has been examined; totalMatches comes from
                    // the latest fetch.
                    break;
                }
            }
        } finally {
            if (item != null) {
                item.release();
                item = null;
            }
            // Releases items left unread when a match or an exception ends the scan mid-page.
            children.releaseAll();
        }

        return null;
    }

    /**
     * Resolve the object ID of the UPNP root directory, if not yet done.
     */
    private void resolveRoot() {
        // Resolved once; the result, whether found or "0", is reused by every later browse.
        if (this.rootId == null) {
            if (DebugLog.isMediaTomb()) {
                try {
                    // Only in debug mode is a folder of this name searched for from "0", walking
                    // the tree page by page. A failed search or a miss falls back to "0".
                    this.rootId = findItemPath("0", "sz5root2");
                } catch (LumixException e) {
                }
                if (this.rootId != null) {
                    return;
                }
            }
            this.rootId = "0";
        }
    }

    /**
     * Deliver an item to the registered callback.
     *
     * @param item the item to deliver
     */
    private void deliverContent(ContentItem item) {

        synchronized (this.contentLock) {
            DebugLog.debug("CameraService", "deliverContent(" + item.getPath() +
                                            ", " + item.getHeight() + ")");
            if (this.callback != null) {
                this.callback.onPhotoLoaded(item);
            }
        }
    }

    /**
     * Let the callback know that no more deliveries are forthcoming.
     *
     * @param error 0 if all items were delivered, or an error code
     */
    private void deliverBrowseFinished(int error) {

        synchronized (this.contentLock) {
            if (this.callback != null) {
                this.callback.onProgress2(error);
            }
        }
        DebugLog.debug("CameraService", "browseContents finished(" +
                                        Integer.toHexString(error) + ")");
    }

    /**
     * Deliver a downloaded thumbnail to the registered callback. The
     * item is retained before it is handed over.
     *
     * @param item the peer item
     */
    void deliverThumbnail(ContentItem item) {

        synchronized (this.contentLock) {
            if (this.callback != null) {
                // The callback gets its own reference, and callers still release theirs
                // afterwards. With no callback, nothing is retained.
                item.retain();
                this.callback.onPhotoDeleted(item);
            }
        }
        DebugLog.debug("CameraService", "deliverThumbnail(" + item.getPath() +
                                        ")=" + item.getThumbnail());
    }

    /**
     * Deliver a downloaded large image to the registered callback. The
     * item is retained before it is handed over.
     *
     * @param item the peer item
     * @param image the downloaded image
     */
    private void deliverLargeThumbnail(ContentItem item,
                                               Bitmap image) {

        synchronized (this.contentLock) {
            if (this.callback != null) {
                // Same reference rule; a null image signals a failed load.
                item.retain();
                this.callback.onPhotoReady(item, image);
            }
        }
        DebugLog.debug("CameraService", "deliverLargeThumbnail(" +
                                        item.getPath() + ")=" + image);
    }

    /**
     * Enumerate a chunk of items with the supplied indexes. Each item
     * is taken from the thumbnail cache if present, otherwise a new
     * placeholder item is created. Items are delivered to the callback
     * registered via {@link #setCallback}.
     *
     * @param startIndex the index of first item to browse
     * @param items the number of items to browse
     * @return 0 if successful, -1 for an unknown source, or another
     * error code
     */
    private int browseItems(int startIndex, int items) {

        ContentItem item;
        ContentItem newItem;
        int numEnumerated = 0;

        // Get right number of items for specified source providers
        int numItems;
        if (this.sourceType == 1) {
            numItems = this.imageSource.getCount();
        } else if (this.sourceType == 2) {
            numItems = this.videoSource.getCount();
        } else if (this.sourceType == 0) {
            resolveRoot();
            // The UPNP count comes from itemCount, then from the source. Only if both are unknown
            // (0 or less) is the first page fetched, which also fills the cache for indexes 0 to
            // pageSize-1. If that fails too, numItems stays at or below 0 and only the finished
            // notice goes out.
            numItems = this.itemCount;
            if (numItems <= 0) {
                numItems = this.upnpSource.getCount();
            }
            if (numItems <= 0) {
                browseSource(this.sourceType,
                             0,
                             this.pageSize);
                numItems = this.itemCount;
            }
        } else {
            return -1;
        }
        DebugLog.debug("CameraService", "browseContents start=" + startIndex +
                                        ", count=" + items + ", num=" + numItems);

        // Loop over at most the number of requested items
        synchronized(this.callbackLock) {
            try {
                while (numEnumerated < items &&
                       startIndex < numItems) {
                    if (this.callback == null) {
                        // Thrown with code 0 so that a callback removed mid-browse ends the loop
                        // like a normal finish: browse returns 0 and no further items go out.
                        throw new LumixException(0);
                    }

                    // Check cache for item. If not found, deliver a new one
                    item = this.thumbnailCache.findEntry(this.sourceType,
                                                         startIndex);
                    if (item != null) {
                        deliverContent(item);
                    } else {
                        // A miss delivers a new item built from just the source type and index;
                        // requestThumbnail completes kind 4 items from the cache later.
                        newItem = ContentItem.create(this.sourceType,
                                                    startIndex);
                        deliverContent(newItem);
                    }
                    ++startIndex;
                    ++numEnumerated;
                }
                // The finished notice goes out even when no item was delivered.
                deliverBrowseFinished(0);
            } catch (LumixException e) {
                deliverBrowseFinished(e.getCode());
                return e.getCode();
            }
        }

        return 0;
    }

    /**
     * Enumerate items of the current source type.
     *
     * @param startIndex the index of first item to browse
     * @param items the number of items to browse
     * @return 0 if successful, or an error code otherwise
     */
    public final int browse(int startIndex,
                                   int items) {

        // Process request
        if (this.sourceType == 0) {
            return browseItems(startIndex,
                               items);
        }
        return browseItems(startIndex,
                           items);
    }

    /**
     * Download an item to one of the download directories and register
     * it in the media store. The download is attempted up to
     * {@link #SAVE_ITEM_MAX_FILENAME_RETRY} times.
     *
     * @param request the transfer request
     * @param command the command to use
     * @param item the source item to download
     * @param storage the target directory: 1 for DCIM, 2 for the
     * personal space, 3 for the LUMIXLINK directory
     * @param target an additional parameter passed to the downloader
     * @return 0 if successful, or an error code otherwise
     */
    public final int saveItem(TransferRequest request,
                                     int command,
                                     ContentItem item,
                                     int storage,
                                     String target)
    {
        // Download photo to directory and file name depending on the type.
        String itemPath;
        StringBuilder builder;
        // Reset on every call. cancel() sets it during the transfer, and it is checked once start
        // returns.
        cancelled = false;

        if (this.transfer == null) {
            this.transfer = new ImageDownloader();
        }

        int filenameRetry = 0;
        int error = -2147155815;
        // Up to SAVE_ITEM_MAX_FILENAME_RETRY (5) attempts, with the file name rebuilt on each.
        while (filenameRetry < SAVE_ITEM_MAX_FILENAME_RETRY) {

            // Compute target file name
            if (storage == 1) {
                builder = new StringBuilder(this.dcimDir);
            } else if (storage == 2) {
                builder = new StringBuilder(this.personalSpaceDir);
            } else if (storage == 3) {
                builder = new StringBuilder(this.lumixDir);
            } else {
                // An unknown storage value fails before any download attempt.
                return -2147155711;
            }

            String extension;
            builder.append("/");
            // Kind 2 gets .JPG and every other kind .MP4.
            if (item.getKind() == 2) {
                extension = ".JPG";
            } else {
                extension = ".MP4";
            }

            // Use item name or last part of item title as file name.
            // If none of these exist, take the time of download
            if (item.getPath() != null) {
                String name = item.getPath();
                // Only the part after the last '/' is used, and a path with no '/' is used whole.
                builder.append(name.substring(name.lastIndexOf('/') + 1));
            } else {
                int start = item.getTitle().lastIndexOf('/');
                // A '/' at index 0 counts as none, so such a title falls back to a 14-digit
                // yyyyMMddHHmmss name.
                if (start > 0) {
                    builder.append(item.getTitle().substring(start + 1));
                } else {
                    builder.append(new SimpleDateFormat("yyyyMMddHHmmss")
                            .format(Long.valueOf(System.currentTimeMillis())));
                }
            }

            // Append a serial number if the file already exists
            int serialId = 0;
            String serialIdStr = "";
            // Serial suffix: with "A.JPG" and "A(1).JPG" present, the target becomes "A(2).JPG".
            // Existence is checked only at this moment.
            while (new File(builder.toString() + serialIdStr + extension).exists()) {
                serialId++;
                serialIdStr = String.format("(%d)", serialId);
            }

            // Download item.
            itemPath = builder.toString() + serialIdStr + extension;
            error = this.transfer.start(request, command, item, item.getTitle(), itemPath, target, this.innerListener);

            // A cancel takes priority over success: the downloaded file is then not registered in
            // the Media Store.
            if (cancelled) {
                return error;
            }
            if (error == 0) {
                registerMediaStore(item, itemPath);
                return error;
            }

            // Don't retry on this error or if data was already received
            if (error == -2147155816 || this.transfer.getDownloadedBytes() != 0L) {
                return error;
            }
            filenameRetry++;
        }
        // After the last failed attempt, its error is returned.
        return error;
    }

    /**
     * Count the items available at the UPNP source.
     *
     * @param outputCount receives a second count from the source
     * @return the number of items, or 0 on error
     */
    public final int countItems(MutableInt outputCount) {

        MutableInt outputItem = new MutableInt(0);
        int count = 0;

        // compareItems fills the item count and outputCount. On a nonzero result 0 is returned,
        // and outputCount holds whatever the source left there.
        int error = this.upnpSource.compareItems(outputItem,
                                                 outputCount);
        if (error == 0) {
            count = outputItem.getValue();
        }
        return count;
    }

    /**
     * Clear the UPNP source.
     */
    public final void reset() {
        this.upnpSource.clear();
    }

    /**
     * Set the source where {@link #browse} will attempt to enumerate
     * items. If set to 0 (the default), items will be retrieved from
     * a UPNP server. Otherwise, Media Store images (1) or videos (2)
     * will be retrieved.
     *
     * @param sortOrder the source type: 0, 1 or 2
     */
    public final void setSourceType(int sortOrder) {

        // Values other than 0, 1 and 2 are ignored. Selecting UPNP again while it is current does
        // nothing. Selecting a Media Store type always resets, even when unchanged, so that source
        // is read afresh.
        if ((sortOrder == 0 ||
            sortOrder == 1 ||
            sortOrder == 2) &&
               (this.sourceType != sortOrder ||
                sortOrder == 1 ||
                sortOrder == 2)) {

            // Clear item count upon switching source type
            this.itemCount = -1;
            this.sourceType = sortOrder;
            resetBrowse();

            // Clear media store's cache upon switching source type
            if (this.sourceType ==
                    2) {
                // Only the newly selected Media Store source is released; switching to UPNP
                // releases neither.
                videoSource.release();
            } else if (this.sourceType ==
                    1) {
                imageSource.release();
            }
        }
    }

    /**
     * Set the root path of the UPNP source.
     *
     * @param rootPath the root path to use
     */
    public final void setRootPath(String rootPath) {
        upnpSource.setTitle(rootPath);
    }

    /**
     * Replace the photos handed over to the UPNP source. The thumbnail
     * of each photo is saved to the cache directory.
     *
     * @param pathNames the list of photos
     */
    public final void setPendingPhotos(List pathNames) {

        // Remove any existing cached files
        while (!this.pendingPhotos.isEmpty()) {
            // The PicmateInfo objects and their bitmaps are owned here once handed over. When the
            // next call replaces the list, each file is deleted and each bitmap recycled.
            PicmateInfo info =
                    (PicmateInfo)this.pendingPhotos.remove(0);
            new File(info.description).delete();
            info.thumbnail.recycle();
        }

        new File(this.cacheDir + "/extservice").mkdirs();
        Iterator iter = pathNames.iterator();

        while(iter.hasNext()) {
            PicmateInfo newInfo = (PicmateInfo)iter.next();
            // description is overwritten with the cache file path, named after title, so photos
            // with equal titles share one file.
            newInfo.description = this.cacheDir +
                                  "/extservice/" + newInfo.title + ".jpg";
            // Added before encoding, so a photo whose file could not be written stays in the list
            // with a path to a missing or older file.
            this.pendingPhotos.add(newInfo);
            ByteArrayOutputStream thumbStream = null;
            OutputStream outputStream = null;

            // Encode thumbnail to a byte output stream
            try {
                thumbStream = new ByteArrayOutputStream();
                newInfo.thumbnail.compress(Bitmap.CompressFormat.JPEG,
                                                  80,
                                                  thumbStream);
                thumbStream.close();
            } catch (OutOfMemoryError e) {
                continue;
            } catch (IOException e) {
                continue;
            }

            // Overwrite the thumbnail file
            try {
                File thumbFile = new File(newInfo.description);
                outputStream = new FileOutputStream(thumbFile);
                outputStream.write(thumbStream.toByteArray(),
                                   0,
                                   thumbStream.toByteArray().length);
                outputStream.close();
            } catch (Exception e) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e1) {
                    }
                }
            }
        }

        // The source receives the new list first, and is then refreshed and resumed.
        this.upnpSource.setItems(pendingPhotos);
        pauseBrowse();
        saveCache();
    }

    /**
     * Set the camera to use as UPNP source.
     *
     * @param cameraInfo the camera descriptor
     */
    public final void setObserver(CameraInfo cameraInfo) {
        this.upnpSource.setSource(cameraInfo);
    }

    /**
     * Install a transfer request on the UPNP source, remembering its
     * session if not null.
     *
     * @param session the transfer request to use
     */
    public final void setSession(TransferRequest session) {
        // A null session still goes to play but leaves currentSession unchanged.
        if (session != null) {
            this.currentSession = session.session;
        }
        this.upnpSource.play(session);
    }

    /**
     * Connect the UPNP source to a camera.
     *
     * @param proxy the transfer request to use
     * @param info the descriptor of the camera
     */
    public final void attachObserver(TransferRequest proxy,
                                     CameraInfo info) {
        this.upnpSource.playFrom(proxy, info);
    }

    /**
     * Kill current transfer and adjust for the current device being
     * turned on or off.
     *
     * @param session a transfer request, or null
     * @param on if true, the device is turned on, otherwise off
     */
    public final void reload(TransferRequest session,
                             boolean on) {

        // Close connection, then reset indexes and item count
        if (this.transfer != null) {
            // The connection is closed before the browse state is reset, so no download keeps
            // running into the reset state.
            this.transfer.closeConnection();
        }
        this.pendingItems.clear();
        this.lastIndex = Integer.MAX_VALUE;
        this.upnpSource.setActive(session, on);
        // -1 makes the next browse recount.
        this.itemCount = -1;
    }

    /**
     * Callback for receiving notifications, forwarded to the listener.
     *
     * @param session the session to which the command relates
     * @param command the command identifier
     * @param argument event specific argument
     * @param intCode additional integral status code
     * @param errorCode explicit error code
     */
    @Override
    public final void onEvent(TransferRequest session,
                                     int command,
                                     Object argument,
                                     int intCode,
                                     int errorCode) {

        forwardEvent(session,
                     command,
                     argument,
                     intCode,
                     errorCode);
    }

    /**
     * Fetch a thumbnail for an item and deliver it to the callback
     * installed with {@code setCallback}. UPNP thumbnails with a
     * description are downloaded on a background thread.
     */
    public final void requestThumbnail(TransferRequest session,
                                              ContentItem item) {

        Bitmap thumbnail;
        String thumbPath;
        ContentItem changedItem = null;
        try {

            // Placeholder items are completed from the cache, browsing
            // the source if necessary
            if (item.getKind() == 4) {
                // A placeholder carries its browse index in its width; cached entries are matched
                // by source type and that index.
                int browseIndex = item.getWidth();
                changedItem = this.thumbnailCache.findEntry(item.getSortOrder(),
                                                            browseIndex);
                if (changedItem != null) {
                    item.copyFrom(changedItem);
                } else {
                    // On a cache miss a page starting at that index is fetched and the lookup
                    // retried. If the entry is still missing, the outer handler delivers the item
                    // without a thumbnail, reports the error and releases the item.
                    browseSource(item.getSortOrder(),
                                 browseIndex,
                                 this.pageSize);
                    changedItem =
                            this.thumbnailCache.findEntry(item.getSortOrder(),
                                                          browseIndex);
                    if (changedItem == null) {
                        throw new LumixException(-2147221351);
                    }
                    item.copyFrom(changedItem);
                }
            }

            // Check if a thumbnail is already cached
            thumbnail = this.thumbnailCache.getThumbnail(item);
            if (thumbnail != null) {
                item.setThumbnail(thumbnail);
                this.thumbnailCache.restore(item);
                deliverThumbnail(item);
            } else if (item.getSortOrder() ==
                    0) {

                thumbPath = item.getDescription();
                // A non-null description sends the item to a DownloadTask on a new thread, which
                // takes over delivery; this method returns without releasing the item.
                if (thumbPath != null) {

                    // Launch a new download. The result is fed back
                    // later into the callback
                    new Thread(new DownloadTask(this,
                                                       thumbPath,
                                                       item,
                                                       changedItem,
                                                       session)).start();
                    return;
                }
                if (item.getKind() == 2) {
                    thumbPath = item.getTitle();
                    if (thumbPath != null) {

                        // Load thumbnail in EXIF record of photo
                        try {
                            // The full photo is downloaded into the thumbnail cache path and
                            // replaced there by the thumbnail.
                            thumbnail =
                                    fetchExifImage(thumbPath,
                                                   this.thumbnailCache.thumbPath(item));
                            this.thumbnailCache.putThumbnail(item);
                            this.thumbnailCache.update(item);
                            item.setThumbnail(thumbnail);
                            deliverThumbnail(item);
                        } catch (LumixException e) {
                            // On failure the item still goes out, without a thumbnail, before the
                            // error event.
                            deliverThumbnail(item);
                            forwardEvent(session,
                                         214,
                                         item,
                                         0,
                                         e.getCode());
                        }
                        item.release();
                        return;
                    }
                } else {

                    // Deliver the item without thumbnail, then
                    // report the error
                    deliverThumbnail(item);
                }
                // Reached for a photo without a URL and for non-photo items. Only non-photo items
                // were delivered first; a photo with no title gets just the error event.
                forwardEvent(session,
                             214,
                             item,
                             0,
                             -2147221247);
            } else {
                try {
                    thumbnail = null;
                    thumbPath = this.thumbnailCache.thumbPath(item);
                    if (item.getKind() == 2 &&
                            item.getTitle() != null) {
                        // A Media Store photo with a path is thumbnailed from its EXIF data. A
                        // failure there goes to the error path, so the Media Store thumbnail below
                        // serves only items that were not decoded this way.
                        thumbnail =
                                decodeAndSaveOriented(item.getTitle(),
                                                      thumbPath);
                    }
                    if (thumbnail == null) {
                        // loadMediaThumbnail reports failure as null rather than throwing, so this
                        // path can cache and deliver an item without a thumbnail and without any
                        // event.
                        thumbnail = loadMediaThumbnail(item, thumbPath);
                    }
                    this.thumbnailCache.putThumbnail(item);
                    this.thumbnailCache.update(item);
                    item.setThumbnail(thumbnail);
                    deliverThumbnail(item);
                } catch (LumixException e) {
                    deliverThumbnail(item);
                    forwardEvent(session,
                                 214,
                                 item,
                                 0,
                                 e.getCode());
                }
            }
            // Releases the caller's reference on every path that did not return early.
            item.release();
        } catch (LumixException e1) {
            deliverThumbnail(item);
            forwardEvent(session,
                         214,
                         item,
                         0,
                         e1.getCode());
            item.release();
        }
    }

    /**
     * Purge a photo's thumbnails from the cache, if it exists.
     *
     * @param item the item whose thumbnails may be evicted
     */
    public final void evictThumbnail(ContentItem item) {
        this.thumbnailCache.remove(item);
    }

    /**
     * Install a listener for forwarded events.
     *
     * @param listener the direct receiver of events
     */
    public final void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Install a callback for thumbnail downloads.
     *
     * @param callback an object that receives browsed items and
     * thumbnails
     */
    public final void setCallback(PhotoListener callback) {
        // The old callback is dropped under contentLock first. browseItems holds that lock only
        // inside each delivery, so a running browse sees null at its next step and stops.
        // Installing the new callback then waits on callbackLock until that browse, or a running
        // requestLargeImage, has let go, so the new callback never gets the tail of a browse
        // started for the old one. Passing the same callback again clears nothing, and a running
        // browse carries on into it.
        synchronized (this.contentLock) {
            if (this.callback != null && this.callback != callback) {

                // Disconnect callback so it won't receive further deliveries
                this.callback = null;
            }
        }

        // Install new callback
        synchronized (this.callbackLock) {
            this.callback = callback;
        }
    }

    /**
     * Fetch a high resolution image for an item and deliver it to the
     * callback installed with {@code setCallback}.
     */
    public final void requestLargeImage(TransferRequest session,
                                               ContentItem item) {

        // Attempt to find a cached item
        Bitmap thumbnail = null;
        // Held for the whole request, so a large image load blocks browseItems and the install
        // step of setCallback until it ends.
        synchronized(this.callbackLock) {
            if (item.getSortOrder() ==
                    0) {
                // Large images are looked up in the cache only for UPNP items.
                thumbnail = this.thumbnailCache.getLarge(item);
            }
            if (thumbnail != null) {
                deliverLargeThumbnail(item, thumbnail);
            } else {

                // Check if item contains reference to UPNP item
                if (item.getSortOrder() ==
                        0) {

                    // Download the large image referenced by the item,
                    // or the photo itself
                    String comment = item.getComment();
                    // getComment holds the URL of the large image and getTitle that of the photo
                    // itself. A comment without a '/' after its first character falls through to
                    // the error event with no delivery.
                    if (comment != null) {

                        // Download file
                        if (new String(comment).lastIndexOf('/') > 0) {
                            String itemPath = this.thumbnailCache.largePath(item);
                            if (this.transfer == null) {
                                this.transfer = new ImageDownloader();
                            }
                            int result = this.transfer.start(item,
                                                            comment,
                                                            itemPath);
                            try {
                                if (result != 0) {
                                    throw new LumixException(result);
                                }

                                // Use supplied orientation to decode image
                                thumbnail = decodeOriented(itemPath,
                                                           item.getQuality(),
                                                           true, true);
                                // getQuality supplies the orientation here. The file is rewritten
                                // only when a rotation or flip was applied; otherwise the
                                // downloaded file already matches the bitmap.
                                if (item.getQuality() !=
                                        ExifInterface.ORIENTATION_NORMAL) {
                                    saveJpeg(thumbnail, itemPath);
                                }
                                this.thumbnailCache.putLarge(item, itemPath);
                                deliverLargeThumbnail(item, thumbnail);
                            } catch (LumixException e) {
                                deliverLargeThumbnail(item, (Bitmap)null);
                                forwardEvent(session,
                                             214,
                                             item,
                                             0,
                                             e.getCode());
                            }
                            item.release();
                            return;
                        }
                    } else if (item.getKind() == 2) {
                        String thumbPath = item.getTitle();

                        // Download photo only
                        if (thumbPath != null) {
                            try {
                                // The downloaded photo is replaced on disk by its screen-sized
                                // copy, and no orientation is applied on this path.
                                String itemPath =
                                        this.thumbnailCache.largePath(item);
                                // Same URL rule as in fetchExifImage.
                                if (new String(thumbPath).lastIndexOf('/') <= 0) {
                                    throw new LumixException(-2147221500);
                                }
                                if (this.transfer == null) {
                                    this.transfer = new ImageDownloader();
                                }
                                int error = this.transfer.start(null,
                                                                thumbPath,
                                                                itemPath);
                                if (error != 0) {
                                    throw new LumixException(error);
                                }

                                // Load full image, scaled to screen size
                                thumbnail = decodeScaled(itemPath,
                                                         true);

                                // Save scaled image
                                saveJpeg(thumbnail, itemPath);
                                this.thumbnailCache.putLarge(item, itemPath);
                                deliverLargeThumbnail(item, thumbnail);
                            } catch (LumixException e) {
                                // thumbnail may be non-null here when decoding succeeded but
                                // saving failed.
                                deliverLargeThumbnail(item, thumbnail);
                                forwardEvent(session,
                                             214,
                                             item,
                                             0,
                                             e.getCode());
                            }
                            item.release();
                            return;
                        }
                    } else {
                        // An item that has no comment and is not a photo gets a null delivery plus
                        // the error event; a photo without a title gets only the event.
                        deliverLargeThumbnail(item, (Bitmap)null);
                    }
                    forwardEvent(session,
                                 214,
                                 item,
                                 0,
                                 -2147221247);
                } else if (item.getKind() == 2) {

                    // Load full image, apply orientation and save
                    // scaled image
                    try {
                        String itemPath =
                                this.thumbnailCache.largePath(item);
                        // decodeAndSaveScaled applies the photo's own EXIF orientation.
                        thumbnail = decodeAndSaveScaled(item.getTitle(),
                                                        itemPath);

                        // Save again unless the orientation is normal
                        if (item.getQuality() !=
                                ExifInterface.ORIENTATION_NORMAL) {
                            saveJpeg(thumbnail, itemPath);
                        }
                        this.thumbnailCache.putLarge(item, itemPath);
                        deliverLargeThumbnail(item, thumbnail);
                    } catch (LumixException e) {
                        deliverLargeThumbnail(item, (Bitmap)null);
                        forwardEvent(session,
                                     214,
                                     item,
                                     0,
                                     e.getCode());
                    }
                } else {
                    // Media Store items that are not photos have no large image.
                    deliverLargeThumbnail(item, (Bitmap)null);
                    forwardEvent(session,
                                 214,
                                 item,
                                 0,
                                 -2147221246);
                }
                // Releases the caller's reference on every path that did not return early.
                item.release();
            }
        }
    }

    /**
     * Close the current download connection and the UPNP source.
     */
    public final void cancelAll() {

        // Cancel any ongoing download
        if (this.transfer != null) {
            this.transfer.closeConnection();
        }

        this.upnpSource.close();
    }

    /**
     * Delete items from the source of the current source type.
     * If the current source type is unknown, nothing will happen.
     *
     * @param items the list of items to delete
     */
    public final void deleteItems(List items) {

        // Delete from appropriate source
        CameraController folder;
        if (this.sourceType == 1) {
            folder = imageSource;
        } else if (this.sourceType == 2) {
            folder = videoSource;
        } else if (this.sourceType == 0) {
            // UPNP browse state and count are dropped before deleting, so they stay cleared even
            // if deletion fails; Media Store state is reset only after success.
            resetBrowse();
            folder = this.upnpSource;
            this.itemCount = -1;
        } else {
            return;
        }

        // Collect the items to be removed
        ContentItemList deleteItems = new ContentItemList();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            deleteItems.add((ContentItem)iterator.next());
        }
        try {
            // Failures are logged and not reported to the caller.
            folder.open(deleteItems);
            resetBrowse();
        } catch (LumixException e) {
            e.logError("CameraService", "Delete error");
        }
    }

    /**
     * Set the current page size used when browsing the UPNP source.
     *
     * @param pageSize the desired number of items per page
     */
    public final void setPageSize(int pageSize) {
        // Used by the browseSource calls from browseItems and requestThumbnail; findItemPath keeps
        // its own page size of 10.
        this.pageSize = pageSize;
    }

    /**
     * Refresh the UPNP source.
     */
    public final void pauseBrowse() {
        this.upnpSource.refresh();
    }

    /**
     * Set the number of UPNP items known to this service.
     */
    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Resume the UPNP source.
     */
    public final void saveCache() {
        this.upnpSource.resume();
    }

    /**
     * Fetch the items of the UPNP source.
     *
     * @return the items of the UPNP source
     */
    public final Collection getCachedItems() {
        return this.upnpSource.getItems();
    }

    /**
     * Forget the Media Store counts after a media scan, so the next
     * browse counts again.
     */
    public final void resume() {
        imageSource.release();
        videoSource.release();
    }

    /**
     * Release all sources.
     */
    public final void releaseAll() {
        imageSource.release();
        videoSource.release();
        upnpSource.release();
    }

    /**
     * Count the items currently available in the current source.
     *
     * @return the number of items, or -1 for an unknown source type
     */
    public final int getCount() {
        CameraController folder;
        if (this.sourceType == 1) {
            folder = imageSource;
        } else if (this.sourceType == 2) {
            folder = videoSource;
        } else if (this.sourceType == 0) {

            // Fetch ID of root directory
            folder = this.upnpSource;
            // The UPNP root is resolved before counting, which may search the tree in debug mode.
            resolveRoot();
        } else {

            // Not implemented
            return -1;
        }

        return folder.getCount();
    }

    /**
     * Clear the browse state and the thumbnail cache.
     */
    public final void clearCache() {
        this.pendingItems.clear();
        this.lastIndex = Integer.MAX_VALUE;
        // Clears the cache on disk as well as in memory; resetBrowse clears only memory.
        this.thumbnailCache.clear();
        this.itemCount = -1;
    }

    /**
     * Clear the browse state and the in-memory part of the thumbnail
     * cache.
     */
    public final void resetBrowse() {
        this.pendingItems.clear();
        this.lastIndex = Integer.MAX_VALUE;
        this.thumbnailCache.clearMemory();
        this.itemCount = -1;
    }

    /**
     * Cancel the current download.
     */
    public final void cancel() {
        synchronized (this) {
            if (transfer != null) {
                // The flag is set even when no transfer exists; saveItem clears it at its start.
                transfer.cancel();
            }
            cancelled = true;
        }
    }

    // Maximum number of download attempts when saving an item
    private static final int SAVE_ITEM_MAX_FILENAME_RETRY = 5;
}
