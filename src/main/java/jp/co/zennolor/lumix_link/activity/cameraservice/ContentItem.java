package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Pooled, reference-counted content record. The shared pool list also guards every counter change.
 * thumbnail is transient, so a deserialized item has no bitmap.
 */
public final class ContentItem implements Serializable {

    /**
     * Singleton instance pool for recicle.
     */
    private static transient List pool = new LinkedList();

    /**
     * Content types.
     */
    private byte kind;

    /**
     * Reference counter.
     */
    private int refCount;

    /**
     * State of the content.
     */
    private int state;

    /**
     * Content name.
     */
    private String name;

    /**
     * Content path.
     */
    private String path;

    /**
     * Content title.
     */
    private String title;

    /**
     * Date and time of the creation.
     */
    private Date date;

    /**
     * Content size in byte.
     */
    private long fileSize;

    /**
     * Description.
     */
    private String description;

    /**
     * Content comment.
     */
    private String comment;

    /**
     * Sort order.
     */
    private int sortOrder = ContentItem.SORT_DATE_DESC;

    /**
     * Rotation.
     */
    private int rotation;

    /**
     * Time stamp.
     */
    private long timestamp;

    /**
     * User defined Tag data.
     */
    private Object tag;

    /**
     * Locked status.
     */
    private boolean locked = false;

    /**
     * Quality.
     */
    private byte quality = 1;

    /**
     * width.
     */
    private int width;

    /**
     * height.
     */
    private int height;

    /**
     * Image width.
     */
    private int imageWidth;

    /**
     * Image height.
     */
    private int imageHeight;
    /**
     * Thumnail image.
     */
    private transient Bitmap thumbnail;

    /**
     * Stub constructor.
     */
    protected ContentItem() {
        // A new instance starts with one reference, the same as one taken from the pool.
        this.refCount = 1;
    }

    /**
     * Method to create a instance from object pool.
     * @return created instance.
     */
    public static ContentItem obtain() {

        ContentItem item;

        synchronized (ContentItem.pool) {
            if (!ContentItem.pool.isEmpty()) {
                item = (ContentItem)ContentItem.pool.remove(0);
                // Released items sit in the pool with a count of 0, so retain brings them back to
                // 1.
                item.retain();
                item.kind = 0;
                item.name = null;
                item.path = null;
                item.title = null;
                // A reused item starts with no date, like a new one.
                item.date = null;
                item.description = null;
                item.comment = null;
                item.timestamp = 0;
                item.tag = null;
                item.rotation = 0;
                item.imageWidth = 0;
                item.imageHeight = 0;
                item.fileSize = 0;
                item.quality = 1;
                item.locked = false;
                item.sortOrder = ContentItem.SORT_DATE_DESC;
                item.width = 0;
                item.height = 0;
            } else {
                item = new ContentItem();
            }
        }

        return item;
    }

    /**
     * Create a content item.
     * @param sort  sort order.
     * @param size  value for both width and height.
     * @return created instance.
     */
    public static ContentItem create(final int sort, final int size) {
        // Builds a square item of kind 4 with both sides equal to size.
        ContentItem item;
        item = ContentItem.obtain();
        item.sortOrder = sort;
        item.kind = 4;
        item.width = size;
        item.height = size;
        return item;
    }

    /**
     * Method to create a instance from object pool and initalize by attributes.
     * @param other source instance.
     * @return created isntance.
     */
    public static ContentItem copyOf(final ContentItem other) {
        // Returns a separate item with its own reference, holding other's attributes. other.path
        // must not be null. Text fields and the date are copied only when set; otherwise they keep
        // the values from obtain.
        ContentItem item;
        item = ContentItem.obtain();
        item.kind = other.kind;
        if (other.date != null) {
            item.date = (Date)other.date.clone();
        }
        item.timestamp = other.timestamp;
        if (other.name != null) {
            item.name = new String(other.name);
        }
        item.width = other.width;
        if (other.description != null) {
            item.description = new String(other.description);
        }
        if (other.comment != null) {
            item.comment = new String(other.comment);
        }
        item.sortOrder = other.sortOrder;
        item.imageHeight = other.imageHeight;
        item.imageWidth = other.imageWidth;
        item.fileSize = other.fileSize;
        item.path = new String(other.path);
        item.height = other.height;
        if (other.title != null) {
            item.title = new String(other.title);
        }
        item.locked = other.locked;

        return item;
    }


    /**
     * Release the instance and return to the pool.
     * In case that the picture is referenced from multiple owners,
     * decrement the counter and keep the instance.
     */
    public final void release() {
        // Each obtain, create, copyOf or retain needs one release. The last release recycles the
        // thumbnail, drops references and returns the item to the pool. The item must not be used
        // afterwards because obtain may hand it out again. The assertion flags a release of an
        // item whose count is already zero.
        synchronized (ContentItem.pool) {
            DebugLog.checkAssert(this.refCount > 0);
            if (this.refCount > 1) {
                this.refCount--;
            } else {
                this.refCount = 0;
                if (this.thumbnail != null) {
                    thumbnail.recycle();
                }
                this.name = null;
                this.path = null;
                this.title = null;
                this.date = null;
                this.description = null;
                this.comment = null;
                this.thumbnail = null;
                this.tag = null;
                this.kind = 0;
                ContentItem.pool.add(this);
            }
        }
    }

    /**
     * Set kind field.
     * @param kind new value
     */
    public void setKind(final byte kind) {
        this.kind = kind;
    }

    /**
     * Set width field.
     * @param width new value
     */
    public void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Returns the value, which is stored in width field.
     * return value of width
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Set date field.
     * @param millis new value
     */
    public void setDateMillis(final long millis) {
        this.date = new Date(millis);
    }

    /**
     * Set thumbnail field.
     * @param thumbnail thumbnail image.
     */
    public synchronized void setThumbnail(final Bitmap thumbnail) {
        // Takes over the bitmap. The previous one is recycled first unless it was already
        // recycled, so a replaced bitmap must not be drawn again.
        if (this.thumbnail != null) {
            if (!this.thumbnail.isRecycled()) {
                this.thumbnail.recycle();
            }
            this.thumbnail = null;
        }
        this.thumbnail = thumbnail;
    }

    /**
     * Sets video's tag;
     * This is user defined.
     * @param tag  user defined video tag information.
     */
    public void setTag(final Object tag) {
        this.tag = tag;
    }

    /**
     * Set duration field.
     * @param duration new value
     */
    public void setDuration(final String duration) {
        // Parses "H:MM:SS" with an optional fraction into milliseconds. For example, "01:02:03.5"
        // gives 3600000 + 120000 + 3000 + 500 = 3723500.
        try {
            if (duration == null) {
                // null takes the same reset-to-0 path as text that fails to parse.
                throw new NumberFormatException();
            }
            int unit1 = duration.indexOf(':');
            int unit2 = duration.indexOf(':', unit1 + 1);
            if (unit2 < 0) {
                throw new NumberFormatException();
            }
            int unit3 = duration.indexOf('.', unit2);

            this.timestamp = Long.parseLong(duration.substring(0, unit1)) * 60 * 60 * 1000
                    + Long.parseLong(duration.substring(unit1 + 1, unit2)) * 60 * 1000;

            if (unit3 < 0) {
                this.timestamp += Long.parseLong(duration.substring(unit2 + 1)) * 1000;
            } else {
                this.timestamp += Long.parseLong(duration.substring(unit2 + 1, unit3)) * 1000;
                int digits = duration.length() - unit3 - 1;
                int fraction = Integer.parseInt(duration.substring(unit3 + 1));
                // One fraction digit is tenths (times 100) and two are hundredths (times 10).
                // Three or more are added as milliseconds unscaled, so ".25" gives 250 and ".125"
                // gives 125.
                if (1 < digits) {
                    if (digits <= 2) {
                        this.timestamp += fraction * 10;
                    } else {
                        this.timestamp += fraction;
                    }
                } else {
                    this.timestamp += (fraction * 100);
                }
            }

        } catch (final NumberFormatException e) {
            this.timestamp = 0;
        }
    }

    /**
     * Set locked field.
     * @param locked new value
     */
    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    /**
     * Set quality field.
     * @param quality new value
     */
    public void setQuality(final byte quality) {
        this.quality = quality;
    }

    /**
     * Returns the value, which is stored in height field.
     * return value of height
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Set date field from a date string.
     * Tries "yyyy-MM-dd", "yyyy/MM/dd" and "yyyy:MM:dd HH:mm:ss" in turn.
     * @param date date string, or null to clear.
     */
    public void setDate(final String date) {
        // Patterns are tried in order and the first that parses wins. Each parse reads from the
        // start of the text, ignores trailing text and uses the default time zone.
        if (date != null) {
            try {
                this.date = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            } catch (final ParseException e) {
                try {
                    this.date = new SimpleDateFormat("yyyy/MM/dd").parse(date);
                } catch (final ParseException e1) {
                    try {
                        this.date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(date);
                    } catch (final ParseException e2) {
                        // no format matched; the date stays unchanged
                    }
                }
            }
        } else {
            this.date = null;
        }
    }

    /**
     * Copies the attributes of another item into this one.
     * @param item source instance.
     */
    public void copyFrom(final ContentItem item) {
        // Same copy as copyOf, but in place. item.path must not be null. Null text fields and a
        // null date in item leave this item's values unchanged. Reference count, tag and thumbnail
        // are not touched.
        this.kind = item.kind;
        if (item.date != null) {
            this.date = (Date)item.date.clone();
        }
        this.timestamp = item.timestamp;
        if (item.name != null) {
            this.name = new String(item.name);
        }
        this.width = item.width;
        if (item.description != null) {
            this.description = new String(item.description);
        }
        if (item.comment != null) {
            this.comment = new String(item.comment);
        }
        this.sortOrder = item.sortOrder;
        this.imageHeight = item.imageHeight;
        this.imageWidth = item.imageWidth;
        this.fileSize = item.fileSize;
        this.path = new String(item.path);
        this.height = item.height;
        if (item.title != null) {
            this.title = new String(item.title);
        }
        this.locked = item.locked;
    }

    /**
     * Retain the object instance.
     */
    public void retain() {
        // Counted under the pool lock so it cannot interleave with release or obtain.
        synchronized (ContentItem.pool) {
            this.refCount++;
        }
    }

    /**
     * Set fileSize field.
     * @param fileSize new value
     */
    public void setFileSize(final String fileSize) {

        // null leaves the size unchanged. Non-numeric text throws NumberFormatException to the
        // caller.
        if (fileSize != null) {
            this.fileSize = Long.parseLong(fileSize);
        }
    }

    /**
     * Sort order value 0; the display name has no kind prefix.
     */
    public static final int SORT_DATE_DESC = 0;

    /**
     * Sort order value 1.
     */
    public static final int SORT_NAME_ASC = 1;

    /**
     * Sort order value 2.
     */
    private static final int SORT_GROUP_DIR_FIRST = 2;

    /**
     * Set sortOrder field.
      * @param sortOrder  one of the SORT constants
     */
    public void setSortOrder(final int sortOrder) {
        // Values other than 0, 1 and 2 are ignored and the previous order is kept.
        if (sortOrder == ContentItem.SORT_DATE_DESC
                || sortOrder == ContentItem.SORT_NAME_ASC
                || sortOrder == ContentItem.SORT_GROUP_DIR_FIRST) {
            this.sortOrder = sortOrder;
        }
    }

    /**
     * Set rotation field.
     * @param rotation new value
     */
    public void setRotation(final String rotation) {
        // null gives 0. Non-numeric text throws NumberFormatException to the caller.
        this.rotation = 0;
        if (rotation != null) {
            this.rotation = Integer.parseInt(rotation);
        }
    }

    /**
     * Reset state field.
     */
    public void resetState() {
        this.state = 0;
    }

    /**
     * Set imageSize field.
     * @param imageSize new value
     */
    public void setImageSize(final String imageSize) {
        if (imageSize != null) {
            try {
                // Expects "WIDTHxHEIGHT", so "4000x3000" gives 4000 and 3000. No 'x', or an 'x' at
                // index 0, leaves both unchanged. A non-numeric side sets both to 0.
                int separator = imageSize.indexOf('x');
                if (separator > 0) {
                    this.imageWidth = Integer.parseInt(imageSize.substring(0, separator));
                    this.imageHeight = Integer.parseInt(imageSize.substring(separator + 1));
                }
            } catch (final NumberFormatException e) {
                this.imageWidth = 0;
                this.imageHeight = 0;
            }
        }
    }

    /**
     * Returns the value, which is stored in state field.
     * return value of state
     */
    public int getState() {
        return this.state;
    }

    /**
     * Set name field.
     * @param name new value
     */
    public void setName(final String name) {
        if (name != null) {
            this.name = new String(name);
        } else {
            this.name = null;
        }
    }

    /**
     * Set height field.
     * @param height new value
     */
    public void setHeight(final int height) {
        this.height = height;
    }

    /**
     * Set path field.
     * @param path new value
     */
    public void setPath(final String path) {
        if (path != null) {
            this.path = new String(path);
        } else {
            // A null path becomes an empty string, unlike name, which becomes null.
            this.path = "";
        }
    }

    /**
     * Clear date field.
     */
    public void clearDate() {
        this.date = null;
    }

    /**
     * Set title field.
     * @param title new value
     */
    public void setTitle(final String title) {
        if (title != null) {
            this.title = new String(title);
        } else {
            // A null title becomes an empty string, not null.
            this.title = "";
        }
    }

    /**
     * Returns the value, which is stored in name field.
     * return value of name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the name, prefixed by a kind letter unless the sort order is 0.
     * return display name
     */
    public String getDisplayName() {

        String displayName = this.name;
        // For example, an item of kind 2 named "P1000" shows as "IP1000" under order 1 or 2, and
        // as "P1000" under order 0.
        if (this.sortOrder != ContentItem.SORT_DATE_DESC) {
            if (this.kind == 2) {
                displayName = "I" + displayName;
            } else if (this.kind == 1) {
                displayName = "V" + displayName;
            } else {
                displayName = "U" + displayName;
            }
        }

        return displayName;
    }

    /**
     * Set description field.
     * @param description new value
     */
    public void setDescription(final String description) {
        if (description != null) {
            this.description = new String(description);
        } else {
            this.description = null;
        }
    }

    /**
     * set comment field.
     *
     */
    public void setComment(final String comment) {
        if (comment != null) {
            this.comment = new String(comment);
        } else {
            this.comment = null;
        }
    }

    /**
     * Returns the value, which is stored in path field.
     * return value of path
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Returns the value, which is stored in title field.
     * return value of title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the value, which is stored in timestamp field.
     * return value of timestamp
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns the value, which is stored in kind field.
     * return value of kind
     */
    public byte getKind() {
        return this.kind;
    }

    /**
     * Returns the value, which is stored in date field.
     * return value of date
     */
    public Date getDate() {
        return this.date;
    }

    /**
     * Returns the value, which is stored in imageWidth field.
     * return value of imageWidth
     */
    public int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Returns the value, which is stored in imageHeight field.
     * return value of imageHeight
     */
    public int getImageHeight() {
        return this.imageHeight;
    }

    /**
     * Returns the value, which is stored in fileSize field.
     * return value of fileSize
     */
    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * Returns the value, which is stored in thumbnail field.
     * return value of thumbnail
     */
    public synchronized Bitmap getThumbnail() {
        // The bitmap stays owned by this item and is recycled when replaced or when the last
        // reference is released.
        return this.thumbnail;
    }

    /**
     * dispose a thumbnail image.
     */
    public synchronized void recycleThumbnail() {
        if (this.thumbnail != null) {
            if (!this.thumbnail.isRecycled()) {
                this.thumbnail.recycle();
            }
            this.thumbnail = null;
        }
    }

    /**
     * Returns the value, which is stored in description field.
     * return value of description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the value of comment field.
     * return value of comment
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Get the value of sortOrder field.
     * @return value of sortOrder
     */
    public int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Get the value of quality field.
     * @return value of quality
     */
    public byte getQuality() {
        return this.quality;
    }

    /**
     * Get the value of locked field.
     * @return value of locked
     */
    public boolean isLocked() {
        return this.locked;
    }

    /**
     * Get the user defined tag data
     * @return Tag object.
     */
    public Object getTag() {
        return this.tag;
    }

}
