/*
 * Mutable record of one picture's file and capture metadata, such as paths, capture date, model,
 * dimensions, rotation, file size and timestamp.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public final class PictureInfo {
    public int index;
    public String path;
    public String thumbnailPath;
    public String captureDate;
    public String comment;
    public String model;
    public int quality;
    public int width;
    public int height;
    public int rotation;
    public int grade;
    public String owner;
    public int status;
    public int orientation;
    public int flags;
    public long fileSize;
    public long timestamp;

    final PicmateClient client;

    public PictureInfo(PicmateClient client) {
        this.client = client;

        // index and fileSize start at -1 to mark them unset; the other numeric fields default to
        // 0.
        index = -1;
        fileSize = -1;
    }
}
