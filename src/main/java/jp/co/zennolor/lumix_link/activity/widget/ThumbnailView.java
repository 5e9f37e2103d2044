/*
 * Draws a thumbnail slot in one of three states: a centered loading icon, a bitmap, or a centered
 * error icon, always over a black fill. The constructor sets a default size from the screen
 * density; setBitmap moves the state to loaded unless it is the error state, and setState can set
 * any state directly. The paint, bounds rectangle and both icons are static, so every instance
 * shares them, and changes made to the paint in one draw carry into the next.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MutableInt;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

public class ThumbnailView extends View {

    private static final int STATE_LOADING = 0;

    private static final int STATE_LOADED = 1;

    private static final int STATE_ERROR = 2;

    /**
     * Shared by all instances; onDraw leaves it green with text size 20, and each constructor only
     * resets alpha to 0xFF.
     */
    private static final Paint paint = new Paint();

    /**
     * Reused by every draw to avoid allocating a Rect per frame, so its contents hold only within
     * one onDraw call.
     */
    private static final Rect bounds = new Rect();

    private Bitmap bitmap;

    private int state = STATE_LOADING;

    private boolean showLoading = true;

    /**
     * Stays -1 until setIndex is called; drawn as text in the cropped image mode.
     */
    public int index = -1;

    private boolean showImage = true;


    /**
     * Loaded once from the first instance's resources and then kept for all later instances.
     */
    private static Drawable loadingDrawable;

    private static Drawable errorDrawable;

    public ThumbnailView(Context context) {
        super(context);
        paint.setAlpha(0xFF);
        if (loadingDrawable == null) {
            loadingDrawable = this.getResources().getDrawable(R.drawable.play_loading_img);
        }
        if (errorDrawable == null) {
            errorDrawable = this.getResources().getDrawable(R.drawable.play_err_multi_img);
        }
        MutableInt width = new MutableInt(0);
        MutableInt height = new MutableInt(0);
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Base size is chosen by density bucket and then scaled to the actual density
        int dens = DisplayMetrics.DENSITY_HIGH;
        int baseWidth;
        int baseHeight;
        if (densityDpi >= DisplayMetrics.DENSITY_HIGH) {
            baseWidth = ScreenScale.scaleWidth(ScaleValuesSecondary.LARGE_WIDTH);
            baseHeight = ScreenScale.scaleHeight(ScaleValuesSecondary.LARGE_HEIGHT);
        } else if (densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
            baseWidth = ScreenScale.scaleWidth(ScaleValuesSecondary.MEDIUM_WIDTH);
            baseHeight = ScreenScale.scaleHeight(ScaleValuesSecondary.MEDIUM_HEIGHT);
            dens = DisplayMetrics.DENSITY_MEDIUM;
        } else {
            dens = DisplayMetrics.DENSITY_LOW;
            baseWidth = ScreenScale.scaleWidth(ScaleValuesSecondary.SMALL_WIDTH);
            baseHeight = ScreenScale.scaleHeight(ScaleValuesSecondary.SMALL_HEIGHT);
        }
        // Multiplying before dividing keeps integer precision; with densityDpi 320 and a base
        // width of 90, width is 90 * 320 / 240 = 120.
        width.setValue(baseWidth * densityDpi / dens);
        height.setValue(baseHeight * densityDpi / dens);
        this.setLayoutParams(new ViewGroup.LayoutParams(width.getValue(), height.getValue()));
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // ERROR is sticky here: a later bitmap is stored but the error icon keeps showing until
        // setState changes it, and a null bitmap leaves the state as is.
        if (state != STATE_ERROR && bitmap != null) {
            state = STATE_LOADED;
        }
        invalidate();
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
        invalidate();
    }

    public final void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    /**
     * One-way, as no call turns the loading icon back on; like setShowImage it does not
     * invalidate, so it shows at the next redraw.
     */
    public final void hideLoading() {
        showLoading = false;
    }

    @Override
    public void onDraw(Canvas canvas) {

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        final int drawWidth;
        final int drawHeight;
        final int fixedDrawLeft;

        canvas.drawColor(Color.BLACK);

        switch (state) {
            case STATE_LOADING:
                if (showLoading) {
                    // Centered at intrinsic size: a view 200 wide and icon 48 wide give left 76;
                    // an icon larger than the view gets a negative offset and overhangs evenly.
                    int left = (this.getWidth() - loadingDrawable.getIntrinsicWidth()) / 2;
                    int top = (this.getHeight() - loadingDrawable.getIntrinsicHeight()) / 2;
                    loadingDrawable.setBounds(left, top,
                            loadingDrawable.getIntrinsicWidth() + left,
                            loadingDrawable.getIntrinsicHeight() + top);
                    loadingDrawable.draw(canvas);
                }
                break;
            case STATE_LOADED:
                // showImage picks the scaling mode, not visibility: true covers the view and
                // crops, false fits the whole image inside.
                if (showImage) {
                    if (this.bitmap != null) {
                        // Canvas throws when drawing a recycled bitmap, so it is logged and
                        // skipped, leaving the black fill.
                        if (bitmap.isRecycled()) {
                            DebugLog.error("ThumbnailView", "Canvas trying to use Recycle Bitmap");
                        } else {
                            // Cover scale: view 200x150 and bitmap 400x200 give max(0.75, 0.5) =
                            // 0.75, a 300x150 draw at left -50 trimmed equally on both sides, with
                            // the top edge kept at 0.
                            float scale = Math.max(
                                    (float) (viewHeight) / bitmap.getHeight(),
                                    (float) (viewWidth) / bitmap.getWidth());
                            drawWidth = (int) (bitmap.getWidth() * scale);
                            drawHeight = (int) (bitmap.getHeight() * scale);
                            fixedDrawLeft = (viewWidth - drawWidth) / 2;
                            bounds.set(0, 0, drawWidth, drawHeight);
                            bounds.offset(fixedDrawLeft, 0);
                            canvas.drawBitmap(bitmap, null, bounds, paint);
                            // These settings stay on the shared paint for every later draw by any
                            // instance.
                            paint.setColor(Color.GREEN);
                            paint.setTextSize(20);

                            canvas.drawText(Integer.toString(index), 0, 0, paint);
                        }
                    }
                } else {
                    if (this.bitmap != null) {
                        if (bitmap.isRecycled()) {
                            DebugLog.error("ThumbnailView", "Canvas trying to use Recycle Bitmap");
                        } else {
                            // Fit scale: the same 200x150 view and 400x200 bitmap give min = 0.5,
                            // a 200x100 draw at left 0 and top 25.
                            float scale = Math.min(
                                    (float) (viewHeight) / bitmap.getHeight(),
                                    (float) (viewWidth) / bitmap.getWidth());
                            drawWidth = (int) (bitmap.getWidth() * scale);
                            drawHeight = (int) (bitmap.getHeight() * scale);
                            int drawLeft = (viewWidth - drawWidth) / 2;
                            int drawTop = (viewHeight - drawHeight) / 2;
                            bounds.set(drawLeft, drawTop, (int) (bitmap.getWidth() * scale) + drawLeft, (int) (bitmap.getHeight() * scale) + drawTop);
                            canvas.drawBitmap(bitmap, null, bounds, paint);
                        }
                    }
                }
                break;
            case STATE_ERROR:
                // Drawn whatever showLoading says; any state value other than 0, 1 or 2 falls to
                // default and shows only black.
                int left = (this.getWidth() - errorDrawable.getIntrinsicWidth()) / 2;
                int top = (this.getHeight() - errorDrawable.getIntrinsicHeight()) / 2;
                errorDrawable.setBounds(left, top,
                        errorDrawable.getIntrinsicWidth() + left,
                        errorDrawable.getIntrinsicHeight() + top);
                errorDrawable.draw(canvas);
                break;
            default:
                break;
        }
    }
}
