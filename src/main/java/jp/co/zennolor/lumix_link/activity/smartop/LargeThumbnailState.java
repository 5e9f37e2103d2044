/*
 * Holds the on-screen layout of one content item's thumbnail inside a rectangular area. It picks
 * which bitmap to show: the cached thumbnail, the item's own small thumbnail, or a shared loading
 * or error bitmap. It fits that bitmap inside the bounds with its aspect ratio kept and records
 * the centred rectangle. The setImage variants and relayout all go through layoutBitmap, which
 * writes bounds and displayRect, and getBitmap later reads sourceType to choose between the error
 * and loading bitmaps. A non-null item is retained in the constructor and released by release,
 * which also drops its cached and small thumbnails.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * This class contains the state of a LargeThumbnailView
 * 
 */
public final class LargeThumbnailState {

	// ////////////////////////////////////////////////////////////////////////////
	// Variables
	// ////////////////////////////////////////////////////////////////////////////

	private ContentItem image = null;
	/**
	 * Area the bitmap is fitted into; every layout call with non-null bounds replaces it.
	 */
	private RectF bounds;
	/**
	 * Position of the scaled bitmap in the same coordinates as bounds. It is null until the first
	 * layout, and null again after relayout is given null bounds.
	 */
	private RectF displayRect;
	private float scaledWidth;
	private float scaledHeight;
	private float offsetX;
	private float offsetY;

	private float scale = 1.0f;
	private float translateX = 0.0f;
	private float translateY = 0.0f;
	private int orientation = -1;

	/**
	 * Set by the layout methods to 1 for the item's small thumbnail, 2 for the cached thumbnail, 3
	 * for loading, 4 for error and 5 for the small thumbnail after a failed cache check. getBitmap
	 * only tests for 4.
	 */
	private int sourceType = 0;

	// ////////////////////////////////////////////////////////////////////////////
	// Constractor
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Constractor Method
	 */
	public LargeThumbnailState( ContentItem image, int bounds_widt, int bounds_height ) {
		// A null item is accepted and not retained; a non-null one is retained once, and release
		// undoes it.
		if (image == null) {
			bounds = new RectF(0, 0, bounds_widt, bounds_height);
		} else {
			this.image = image;
			image.retain();
			bounds = new RectF(0, 0, bounds_widt, bounds_height);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Public Methods
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * This method calculates current bitmap layout
	 */
	private void layoutBitmap(Bitmap bitmap, RectF bounds) {
		// Null bounds leave every field untouched, so the caller keeps whatever displayRect it had
		// already set.
		if (bounds == null) {
			return;
		}
		if (bitmap == null) {
			// A missing bitmap is laid out using the dimensions of the shared loading bitmap.
			bitmap = FlicableSurfaceView.loadingBitmap;
		}

		this.bounds = bounds;
		
		final float bw = bounds.width();
		final float bh = bounds.height();
		final float bo = bitmap.getWidth();
		final float ho = bitmap.getHeight();

		// Taking the smaller ratio fits the whole bitmap inside the bounds with its aspect ratio
		// kept. For example, bounds of 1000x600 and a 400x300 bitmap give ratios 2.5 and 2.0, so
		// the scale is 2.0 and the image becomes 800x600.
		final float scl = Math.min(bw / bo, bh / ho);

		scaledWidth = scl * bo;
		scaledHeight = scl * ho;

		// Centring leaves equal margins on opposite sides. Continuing the example with bounds at
		// the origin, offsetX is 500 - 400 + 0 = 100 and offsetY is 0, so displayRect is (100, 0,
		// 900, 600).
		offsetX =  bw / 2 - scaledWidth / 2 + bounds.left;
		offsetY = bh / 2 - scaledHeight / 2 + bounds.top;
		displayRect = new RectF(offsetX, offsetY, offsetX + scaledWidth,
				offsetY + scaledHeight);
		DebugLog.info("LargeThum", "mRect startPosx" + displayRect.left
				+ "StartPosy" + offsetY);
	}

	/**
	 * Returns the display bounds of the bitmap.
	 *
	 * @return The bounds of the bitmap.
	 */
	public synchronized RectF getDisplayRect() {
		return displayRect;
	}

	/**
	 * This method calculates current bitmap on the screen.
	 */
	public synchronized RectF relayout(RectF bounds) {
		// Cleared first so that null bounds make this method return null instead of the previous
		// rectangle.
		displayRect = null;
		// Lays out the cached thumbnail; when the cache has none, layoutBitmap falls back to the
		// loading bitmap's size.
		layoutBitmap(ThumbnailCache.getThumbnail(image), bounds);
		return displayRect;
	}

	/**
	 * Sets the source type of the current bitmap.
	 */
	public synchronized void setSourceType(int type) {
		sourceType = type;
	}



	/**
	 * Lays out inImage's own thumbnail, or the loading bitmap, within the current bounds. The item
	 * held by this state is left unchanged.
	 */
	public synchronized void setImage(ContentItem inImage) {
		if (inImage.getThumbnail() != null) {
			layoutBitmap(inImage.getThumbnail(), bounds);
			sourceType = 1;
		} else {
			layoutBitmap(FlicableSurfaceView.loadingBitmap, bounds);
			sourceType = 3;
		}
	}



	/**
	 * This method set new bitmap on the screen.
	 */
	public synchronized void setImageWithBitmap(ContentItem inImage,
			Bitmap bitmap) {
		// The bitmap argument is only checked for null; the bitmap actually laid out is the one in
		// ThumbnailCache for inImage.
		if (bitmap != null && ThumbnailCache.getThumbnail(inImage) != null) {
			layoutBitmap(ThumbnailCache.getThumbnail(inImage), bounds);
			sourceType = 2;
		} else if (inImage.getThumbnail() != null) {
			layoutBitmap(inImage.getThumbnail(), bounds);
			sourceType = 5;
		} else {
			// With neither a cached nor a small thumbnail, the error bitmap is laid out, and
			// sourceType 4 makes getBitmap return it as long as no thumbnail appears.
			layoutBitmap(FlicableSurfaceView.errorBitmap, bounds);
			sourceType = 4;
		}
	}

	/**
	 * This method returns current image.
	 */
	public synchronized ContentItem getImage() {
		return image;
	}

	/**
	 * This method returns current Bitmap.
	 */
	public synchronized Bitmap getBitmap() {
		Bitmap bitmap = null;
	
		// Uses the cached thumbnail as is when there is one. Otherwise it builds an oriented copy
		// of the item's small thumbnail, and with neither it falls back to the error or loading
		// bitmap according to sourceType.
		if (ThumbnailCache.getThumbnail(image) == null) {
			if (image.getThumbnail() != null && !image.getThumbnail().isRecycled()) {
				DebugLog.verbose("Flicable Surface", "Use Small Thumb");
				try {
					bitmap = image.getThumbnail();
					byte unit = image.getQuality();
					// Works on an immutable ARGB_8888 copy, so the recycle below never touches the
					// item's own thumbnail.
					bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
					// Values 2 to 8 each select a mirror, a rotation or both. A value of 1 skips
					// the transform entirely, and any other value builds an identity matrix.
					if (unit != 1) {
						final Matrix rotate = new Matrix();
						if (unit == 2) {
							rotate.postScale(-1.0f, 1.f);
							rotate.postTranslate(bitmap.getWidth(), 0);
						} else if (unit == 3) {
							rotate.postRotate(180.0f);
						} else if (unit == 4) {
							rotate.postScale(1.0f, -1.f);
							rotate.postTranslate(0, bitmap.getHeight());
						} else if (unit == 5) {
							rotate.postRotate(270.0f);
							rotate.postScale(1.0f, -1.f);
							rotate.postTranslate(0, bitmap.getHeight());
						} else if (unit == 6) {
							rotate.postRotate(90.0f);
						} else if (unit == 7) {
							rotate.postRotate(90.0f);
							rotate.postScale(1.0f, -1.f);
							rotate.postTranslate(0, bitmap.getHeight());
						} else if (unit == 8) {
							rotate.postRotate(270.0f);
						}
						final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap,
								0, 0, (int) bitmap.getWidth(),
								(int) bitmap.getHeight(), rotate, true);
						// createBitmap may return its source unchanged. Only a new bitmap replaces
						// the copy, and the copy is then recycled to free its memory.
						if (!rotatedBitmap.equals(bitmap)) {
							bitmap.recycle();
							bitmap = rotatedBitmap;
						}
					}
				} catch (OutOfMemoryError e) {
					// A failed copy or transform falls back to the shared loading bitmap instead
					// of propagating the error.
					bitmap = FlicableSurfaceView.loadingBitmap;
				}
			}else if (sourceType == 4 ) {
				bitmap = FlicableSurfaceView.errorBitmap;
			} else {
				bitmap = FlicableSurfaceView.loadingBitmap;
			}
		} else {
			bitmap = ThumbnailCache.getThumbnail(image);
		}
		return bitmap;
	}

	public synchronized int getSourceType() {
		return sourceType;
	}

	/**
	 * Resets the scale and translation.
	 */
	public void resetTransform() {
		scale = 1.0f;
		translateX = 0.0f;
		translateY = 0.0f;
	}

	/**
	 * Undoes the constructor's retain and drops both the cached and small thumbnails. It reads
	 * image without a null check, so it needs a state that was built with a non-null item.
	 */
	public void release() {
		DebugLog.verbose("LargeThumbnaileView", "reset Thumbnail");
		ThumbnailCache.removeThumbnail(image);
		image.release();
		image.recycleThumbnail();
	}

}
