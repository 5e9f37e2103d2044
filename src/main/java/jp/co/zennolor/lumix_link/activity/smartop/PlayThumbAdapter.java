/*
 * Adapter for the unsent-image list that turns each PicmateFile in items into a ThumbnailItemView
 * row. Each row shows the file name, the date and time formatted for the locale, and a thumbnail.
 * The bitmap is taken from thumbnails at the same position, and rows past the end of that list
 * show a bundled loading image.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateFile;

final class PlayThumbAdapter extends BaseAdapter {

    /**
     * Holds PicmateFile entries, since getView casts each element to that type.
     */
    List items;
    /**
     * Synchronized list of bitmaps in the same order as items, so the bitmap at index n belongs to
     * row n.
     */
    public List thumbnails;
    final UnsentImageListView host;

    public PlayThumbAdapter(UnsentImageListView parent) {
        items = new ArrayList();
        thumbnails = Collections.synchronizedList(new ArrayList());
        host = parent;
    }

    /**
     * Recycles each non-null bitmap, and the entries themselves stay in the list.
     */
    public final void recycleThumbnails() {
        for (int i = 0; i < thumbnails.size(); i++) {
            Bitmap b = (Bitmap) thumbnails.get(i);
            if (b != null) {
                b.recycle();
            }
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convert, ViewGroup viewgroup) {
        ThumbnailItemView itemView = null;
        // Reuses the recycled row when the list offers one, so every field below, the position
        // included, is rewritten on each bind.
        if (convert == null)
            itemView = new ThumbnailItemView(host, host.getContext());
        else
            itemView = (ThumbnailItemView) convert;

        PicmateFile file = (PicmateFile) items.get(position);
        itemView.setCaption(file.getFileName());
        Context contextwrapper;
        java.util.Date date;
        String dateString;
        java.text.DateFormat dateformat;
        contextwrapper = host.context;

        date = file.getDate();
        dateformat = android.text.format.DateFormat.getDateFormat(contextwrapper);

        // A missing date leaves both the date text and the time text null instead of failing.
        if (date != null) {
            dateString = dateformat.format(date);
        } else {
            dateString = null;
        }

        itemView.setDate(dateString);

        Context contextwrapper1 = host.context;

        java.util.Date date1 = file.getDate();
        String timeString;
        java.text.DateFormat dateformat1 = android.text.format.DateFormat.getTimeFormat(contextwrapper1);
        if (date1 != null)
            timeString = dateformat1.format(date1);
        else
            timeString = null;

        itemView.setTime(timeString);

        itemView.setPosition(position);

        // With 5 items and 3 thumbnails, positions 0 to 2 show their bitmaps, and positions 3 and
        // 4 decode the placeholder each time they are bound.
        if (thumbnails.size() > position) {
            Bitmap thumb = (Bitmap) thumbnails.get(position);
            itemView.setThumbnail(thumb);

        } else {
            Bitmap bmp = BitmapFactory
                    .decodeResource(host.getResources(), R.drawable.play_thumb_loading);
            itemView.setThumbnail(bmp);
        }

        return itemView;
    }
}
