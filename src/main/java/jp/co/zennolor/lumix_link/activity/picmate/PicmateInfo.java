/*
 * Plain data holder with only public fields and no behavior; callers fill in and read the fields
 * directly.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.graphics.Bitmap;

public final class PicmateInfo {
    public String id;
    public String title;
    public String description;
    public String folder;
    public String path;
    public Bitmap thumbnail;
    public String date;
    public String source;
    public String datePattern;
    public String prevDate;
    public String nextDate;
    public String content;
}
