/*
 * Describes one local file queued for a target app package: where it lives, its remote and album
 * ids, owner, title, date and progress flags. The constructor and setPath split a full path at its
 * last '/' into a directory and a file name, and getFullPath joins them back. setStatus sets
 * active and finished together. UploadTask reads both flags and transfers the file only while it
 * is active and not finished.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.io.Serializable;
import java.util.Date;

public final class PicmateFile implements Serializable {
    private String title;
    private String directory;
    private String fileName;
    private long size;
    private String albumId;
    private String remoteId;
    private String ownerId;
    private String appPackage;
    private String mimeType;
    private Date date;
    private boolean active;
    private boolean finished;
    boolean image;
    final PicmateService service;

    public PicmateFile(PicmateService service, String path, String albumId, String ownerId, String appPackage) {
        this.service = service;
        // A new file starts active and unfinished, and counts as an image until its extension says
        // otherwise.
        this.finished = false;
        this.image = true;
        // With no '/' the index is -1, so the directory becomes "" and the whole path is the file
        // name. "/a/b.jpg" gives "/a/" and "b.jpg".
        int index = path.lastIndexOf('/');
        this.directory = path.substring(0, index + 1);
        this.fileName = path.substring(index + 1);
        this.albumId = albumId;
        this.ownerId = ownerId;
        // The type comes from the lowercase suffix. "mp4" gives video/mp4 and clears image; "jpg"
        // or "jpeg" give image/jpeg. Any other ending leaves mimeType null and image true.
        String lower = path.toLowerCase();
        if (lower.endsWith("mp4")) {
            this.mimeType = "video/mp4";
            this.image = false;
        } else if (lower.endsWith("jpg") || lower.endsWith("jpeg")) {
            this.mimeType = "image/jpeg";
            this.image = true;
        }
        this.appPackage = appPackage;
        this.active = true;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setPath(String path) {
        int index = path.lastIndexOf('/');
        this.directory = path.substring(0, index + 1);
        this.fileName = path.substring(index + 1);
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    public final void setStatus(boolean active, boolean finished) {
        this.active = active;
        this.finished = finished;
    }

    public final String getFullPath() {
        return this.directory + this.fileName;
    }

    /**
     * A null title is stored as an empty string, so getTitle does not return null after this call.
     */
    public final void setTitle(String value) {
        if (value != null) {
            this.title = new String(value);
        } else {
            this.title = "";
        }
    }

    public final String getFileName() {
        return this.fileName;
    }

    /**
     * Unlike setTitle, a null remote id is kept as null.
     */
    public final void setRemoteId(String value) {
        if (value == null) {
            this.remoteId = null;
        } else {
            this.remoteId = new String(value);
        }
    }

    public final String getOwnerId() {
        return this.ownerId;
    }

    public final Date getDate() {
        return this.date;
    }

    public final String getAppPackage() {
        return this.appPackage;
    }

    /**
     * The send target the file waits for, the same as getAppPackage.
     */
    public final String getState() {
        return this.appPackage;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDisplayTitle() {
        return this.title;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final String getRemoteId() {
        return this.remoteId;
    }

    public final long getSize() {
        return this.size;
    }

    public final boolean isImage() {
        return this.image;
    }
}
