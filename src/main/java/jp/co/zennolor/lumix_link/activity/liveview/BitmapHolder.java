package jp.co.zennolor.lumix_link.activity.liveview;

import android.graphics.Bitmap;

/**
 * One icon handed out by BitmapLoader.load. The caller copies what it needs from bitmap and then
 * calls release, which recycles the bitmap; the holder must not be used afterwards.
 */
public final class BitmapHolder
{
    public Bitmap bitmap;

    BitmapHolder(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final void release() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }
}
