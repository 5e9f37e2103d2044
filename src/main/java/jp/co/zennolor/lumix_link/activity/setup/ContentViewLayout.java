/*
 * Shows a bitmap under a title, scaled to fit the space below the title while keeping its aspect
 * ratio. The constructor builds the title and an image frame that holds a thumbnail view. On each
 * size change, onSizeChanged computes the fitted size and caches it once per orientation. It then
 * gives that size and the bitmap to the thumbnail view and posts a runner that calls
 * requestLayout. Callers pass rotations in through setScreenOrientation so the matching cached
 * size is used.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamThumbnailView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

/**
 * Layout showing the image to upload
 */
public final class ContentViewLayout extends RelativeLayout {

    private Context context;
    private ParamTitleView titleView;
	private Bitmap image;
    private ParamRelativeLayout imageFrame;
    private ParamThumbnailView imageView;
    /**
     * Orientation from the configuration at construction, replaced by setScreenOrientation;
     * selects which cached size applies.
     */
    private int orientation;
    /**
     * Fitted image size for landscape; both values stay 0 until the first landscape size change
     * with w > h, and the portrait pair works the same way.
     */
    private int landscapeWidth = 0;
    private int landscapeHeight = 0;
    private int portraitWidth = 0;
    private int portraitHeight = 0;

    public ContentViewLayout(Context context, Bitmap image) {
        super(context);

        this.context = context;
        this.image = image;
        ScreenScale.setMetrics(this.context.getResources().getDisplayMetrics());

        titleView = new ParamTitleView(context, ScreenScale.toScaledPixels(ScaleValuesSecondary.TITLE_HEIGHT));
        titleView.setText(R.string.setup_picmate_upload_image);
        this.addView(titleView);

        imageFrame = new ParamRelativeLayout(context);
        imageFrame.addAnchorRule(RelativeLayout.ABOVE, titleView, 0);
        imageFrame.setSize(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        imageView = new ParamThumbnailView(context);
        imageFrame.addView(imageView);
        this.addView(imageFrame);

        orientation = context.getResources().getConfiguration().orientation;
    }

    /**
	 * manage device screen orientation(portrait or landscape)
     * @param orientation device screen orientation(portrait or landscape)
     */
    public final void setScreenOrientation(final int orientation) {
        this.orientation = orientation;
    }

	/**
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
    protected final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        DebugLog.info("ContentViewLayout", "onSizeChanged(" + w + ")(" + h + ")");
        int viewW;
        int viewH;
        int titleH;

        titleH = ScreenScale.toScaledPixels(ScaleValuesSecondary.TITLE_HEIGHT);
        // Height left for the image below the title bar.
        viewH = h - titleH;
        int width = image.getWidth();
        int height = image.getHeight();

        // scale so that the image fits below the title
        float ratio = Math.min((float) w / width, (float) viewH / height);

        // ratio is 0 when w or the height below the title is 0, and then the image keeps its own
        // size. Example: w = 1280, h = 720 and an 80 px title give viewH 640; a 1600 x 1200 bitmap
        // gives min(0.8, 0.533) = 0.533, so 853 x 640.
        if (ratio == 0) {
            ratio = 1;
        }

        // Both sides use the same ratio, which keeps the aspect ratio; the int casts drop the
        // fraction.
        viewW = (int) (width * ratio);
        viewH = (int) (height * ratio);

        // Cached once per orientation and only when w and h agree with it, so a size event in the
        // other shape is not stored.
        if (landscapeWidth == 0 && landscapeHeight == 0
                && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
            if (w > h) {
                landscapeWidth = viewW;
                landscapeHeight = viewH;
            }
        } else if (portraitWidth == 0 && portraitHeight == 0
                && orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            if (w < h) {
                portraitWidth = viewW;
                portraitHeight = viewH;
            }
        }

        Handler handler = new Handler();

        // These are two separate if blocks rather than else-if, but orientation can match only one
        // of them.
        if (landscapeWidth != 0 && landscapeHeight != 0
                && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // draw for landscape layout
            imageView.setSize(landscapeWidth, landscapeHeight);
            imageView.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
            imageView.setRuleValue(RelativeLayout.ALIGN_BOTTOM);
            imageView.setBitmap(image);
            // requestLayout is posted rather than called here, so it runs after the layout pass
            // that triggered onSizeChanged.
            handler.post(new ContentLayoutLandscapeRunner(ContentViewLayout.this));
        }
        if (portraitWidth != 0 && portraitHeight != 0
                && orientation == Configuration.ORIENTATION_PORTRAIT) {
            // draw for portrait layout
            imageView.setSize(portraitWidth, portraitHeight);
            imageView.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
            imageView.setRuleValue(RelativeLayout.ALIGN_BOTTOM);
            imageView.setBitmap(image);
            handler.post(new ContentLayoutPortraitRunner(ContentViewLayout.this));
        }
    }
}
