/*
 * Mutable record of a picture's metadata, such as names, paths, titles, album, dimensions, owner,
 * note, location, date, counts and rating, plus raw lists of albums and pictures. Its constructor
 * sets only the client, so every other field starts at its Java default.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.Date;
import java.util.List;

public final class PictureDetail {
    public String name;
    public String path;
    public String thumbnailPath;
    public String title;
    public String album;
    public String albumName;
    public int kind;
    public int width;
    public int height;
    public int quality;
    public int order;
    public String owner;
    public String note;
    public String location;
    public Date date;
    public int pictureCount;
    public int size;
    public List albumList;
    public List pictureList;
    public int flags;
    public String comment;
    public int rating;

    final PicmateClient client;

    public PictureDetail(PicmateClient client) {
        this.client = client;
    }
}
