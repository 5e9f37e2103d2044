/*
 * One draggable tile made of two stacked RotatingViews: a background image 10 pixels wider and
 * taller than the item size, and the picture content on top of it. Both sizes come from the owning
 * FlickableView, which also holds the decoded background and caches its cropped copy, so every
 * tile shares one background bitmap.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

/**
 * component containing the content and the border.
 */
public final class FlickItemView extends ParamRelativeLayout {
    private RotatingView bgView;

    private RotatingView contentView;

    final FlickableView owner;

    public FlickItemView(FlickableView owner, Context context) {
        super(context);
        this.owner = owner;
        // Makes sure the source bitmap is decoded before the shared crop below is made; if
        // decoding ran out of memory it stays null and the crop is null too.
        owner.loadBackgroundImage();
        bgView = new RotatingView(getContext(), owner.itemWidth+10, owner.itemHeight+10);
        bgView.setLayoutRuleSingle(9);
        bgView.setLayoutRuleSingle(8);
        bgView.setScaleType(ImageView.ScaleType.MATRIX);
        // Only the first tile to find the cache empty does the crop; later tiles reuse the same
        // bitmap.
        if (owner.scaledBackground == null) {
            owner.scaledBackground = scaleCrop(owner.backgroundImage, owner.itemWidth+10, owner.itemHeight+10);
        }
        bgView.setImageBitmap(owner.scaledBackground);
        addView(bgView, bgView.getRelativeLayoutParams());
        contentView = new RotatingView(getContext(), owner.itemWidth, owner.itemHeight);
        contentView.setLayoutRuleSingle(9);
        contentView.setLayoutRuleSingle(8);
        contentView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(contentView, contentView.getRelativeLayoutParams());
    }

    /* Scales the source to cover the target size and crops the centre */
    private static Bitmap scaleCrop(Bitmap source, int targetWidth, int targetHeight) {
        if (source == null)
            return null;
        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();

        // The larger ratio makes the scaled image cover both target sides, e.g. a 400x300 source
        // for a 110x85 target gives max(0.275, 0.283) = 0.283, about 113x85, then a centred crop
        // offset of (113 - 110) / 2 = 1 pixel horizontally and 0 vertically.
        final float scale = Math.max((float) targetWidth / sourceWidth, (float) targetHeight / sourceHeight);
        Matrix m = new Matrix();
        m.postScale(scale, scale);

        Bitmap bmp = null;
        try {
            Bitmap dest = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, m, true);
            bmp = Bitmap.createBitmap(dest, (dest.getWidth() - targetWidth) / 2, (dest.getHeight() - targetHeight) / 2,
                    targetWidth, targetHeight, null, true);
            // createBitmap may return its input unchanged, so the intermediate is recycled only
            // when it is neither the source nor the result.
            if (!dest.isRecycled() && !dest.equals(source) && dest != bmp)
                dest.recycle();
        } catch (OutOfMemoryError e) {
        }

        // Null when the source is null or memory ran out, which leaves the image view empty.
        return bmp;
    }

    public void refreshBackground() {
        // Clears the image, then shows the owner's current shared crop, which may be null.
        bgView.setImageBitmap(null);
        bgView.setImageBitmap(owner.scaledBackground);
    }

    public void setContent(Bitmap content) {
        // Each call makes a new crop sized to the item, not to the border.
        contentView.setImageBitmap(scaleCrop(content, owner.itemWidth, owner.itemHeight));
    }

    public void resetRotation() {
        Matrix matrix = new Matrix();
        // A zero rotation leaves an identity matrix, so under MATRIX scale type both layers are
        // drawn unrotated and unscaled from their top-left corner.
        matrix.postRotate(0);
        bgView.setImageMatrix(matrix);
        contentView.setImageMatrix(matrix);
    }

}
