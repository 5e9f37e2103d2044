/*
 * Display entry for one list row. It holds a name, a size, a path, a thumbnail, formatted date
 * text, and selection and state values that screens set and read. The state starts at -1 until
 * setState is called, and the comment and note start as null.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PicmateItem {
    public boolean selected;
    private String comment;
    public String checksum;
    private String note;
    public String fileId;
    public int index;
    public String mimeType;
    public int rotation;
    public int width;
    public int height;
    public String albumId;
    public long modifiedTime;
    public long duration;
    private String name;
    private long sizeBytes;
    private String path;
    private Bitmap thumbnail;
    private String dateText;
    private long timestamp;
    private int state;
    final PicmateService service;

    public PicmateItem(PicmateService service) {
        this.service = service;
        this.comment = null;
        this.note = null;
        this.state = -1;
    }

    public final String getName() {
        return this.name;
    }

    public final void setState(int value) {
        this.state = value;
    }

    public final void setSize(long value) {
        this.sizeBytes = value;
    }

    public final void setThumbnail(Bitmap bmp) {
        this.thumbnail = bmp;
    }

    /**
     * The text uses SimpleDateFormat's default time zone and locale. A null date clears the text,
     * so an older value never stays shown.
     */
    public final void setDate(Date date) {
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            this.dateText = sdf.format(date);
        } else {
            this.dateText = null;
        }
    }

    /**
     * new String(value) copies the text and throws NullPointerException for null, so a name must
     * be supplied; setPath below behaves the same way.
     */
    public final void setName(String value) {
        this.name = new String(value);
    }

    public final String getPath() {
        return this.path;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final void setPath(String value) {
        this.path = new String(value);
    }

    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public final void setComment(String value) {
        this.comment = value;
    }

    public final int getState() {
        return this.state;
    }

    public final String getComment() {
        return this.comment;
    }

    public final String getDateText() {
        return this.dateText;
    }

    public final long getSize() {
        return this.sizeBytes;
    }

    /**
     * The id of the album the item stands for; lists of albums keep it in the size.
     */
    public final long getId() {
        return this.sizeBytes;
    }
}
