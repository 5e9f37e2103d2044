/*
 * Draws the scale under a thumbnail strip: a black background, a white rounded track from the
 * first item to the last, and a white tick at the centre of each item. It reads slider, firstItem,
 * lastItem and sliderItems from the controller on every draw, so it follows their current
 * positions. In landscape the scale runs vertically; in other orientations it runs horizontally.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * ThumbnailStripControllerのサムネイルバーの目盛を扱う
 */
final class ScaleMarkerView extends View {
    final ThumbnailStripController layout;
    Context context;
    ViewGroup container;

    public ScaleMarkerView(ThumbnailStripController layout, Context c, ViewGroup container) {
        super(c);
        this.layout = layout;
        this.context = c;
        this.container = container;
    }

    /**
     * Draws one tick per non-null item at its midpoint; items 0, 3, 6 and so on get 20 px ticks,
     * the rest 10 px. A null entry is skipped but still counts toward the every-third spacing.
     * Landscape ticks extend left from x; other orientations extend up from y.
     */
    private void drawTicks(Canvas canvas, int x, int y) {
        Paint tickPaint = new Paint();
        int length;
        int count;

        tickPaint.setColor(0xffffffff);

        for (count = 0; count < layout.sliderItems.size(); count++) {
            View view = (View)layout.sliderItems.get(count);
            int offset;

            if (view == null) {
                continue;
            }
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                offset = view.getTop() + (view.getBottom() - view.getTop()) / 2;

                length = (count % 3) == 0 ? 20 : 10;
                canvas.drawLine(x, offset, x - length, offset, tickPaint);
            }
            else {
                offset = view.getLeft() + (view.getRight() - view.getLeft()) / 2;

                length = (count % 3) == 0 ? 20 : 10;
                canvas.drawLine(offset, y, offset, y - length, tickPaint);
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fills the whole view opaque black before the track is drawn.
        canvas.drawColor(0xff000000);

        Paint frame = new Paint();
        frame.setColor(0xffffffff);
        frame.setStyle(Paint.Style.STROKE);

        RectF area;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The track is centred on the slider, 20 px wide or as wide as the slider if that is
            // narrower. A 300 px slider gives x 140 and a track from 140 to 160.
            int x = (layout.slider.getWidth() / 2) - 10;
            int y = layout.firstItem.getTop();

            area = new RectF(x,
                             y,
                             x + Math.min(layout.slider.getWidth(), 20),
                             layout.lastItem.getBottom());

            // 10 px corner radii on a 20 px track make its ends fully round.
            canvas.drawRoundRect(area, 10, 10, frame);

            // Ticks start at the track's left edge and point away from it.
            drawTicks(canvas, x, y);
        }
        else {
            // The portrait track runs from lastItem's left edge to firstItem's right edge, 20 px
            // tall about the slider's middle.
            int x = layout.lastItem.getLeft();
            int y = (layout.slider.getHeight() / 2) - 10;

            area = new RectF(x,
                             y,
                             layout.firstItem.getRight(),
                             y + 20);

            canvas.drawRoundRect(area, 10, 10, frame);

            // Only y is used here: ticks rise from the track's top edge.
            drawTicks(canvas, x, y);
        }
    }
}
