/*
 * Renders live frames onto a surface: setBitmap stores the newest bitmap and calls redraw, which
 * clears the canvas, builds a rotated and optionally mirrored copy, and fits it centred via
 * layoutPreview. It then strokes marker shapes, asks LiveViewOverlay to draw its panel and, when
 * debug logging is on, paints an info label. surfaceCreated must first run with a canvas, since it
 * allocates the paint, path, matrix and rectangles that redraw and layoutPreview use;
 * surfaceChanged records the new size and redraws. Rotation, mirroring and mode setters only store
 * values for the next redraw.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.widget.ParamSurfaceView;

final class PreviewView extends ParamSurfaceView implements SurfaceHolder.Callback {
    /**
     * The current frame; setBitmap recycles the previous one when a new non-null bitmap arrives,
     * so this view owns it.
     */
    private Bitmap bitmap;
    /**
     * Reset and rebuilt on every redraw from rotation and mirroring, then used only to make
     * rotatedBitmap.
     */
    private Matrix matrix;
    private boolean markersActive;
    /**
     * How many leading entries of the marker arrays redraw reads; the starting -1 makes the marker
     * loop run zero times.
     */
    private int markerCount;
    /**
     * Parallel arrays of 30 slots read at the same index: faceMarkers picks the shape (1, 2 or 3;
     * any other value draws nothing), faceColors gives the stroke RGB, and faceBounds holds left,
     * top, right, bottom in thousandths of the fitted preview.
     */
    private byte[] faceMarkers = new byte[30];
    private long[] faceColors = new long[30];
    private short[][] faceBounds = new short[30][4];
    private LiveViewOverlay overlayLayout;
    /**
     * Scratch rectangle handed to lockCanvas, so the rectangle a caller passes to redraw is not
     * given to it directly.
     */
    private Rect dirtyRect;
    private int drawIndex;
    private boolean infoEnabled;
    private String infoText;
    /**
     * Shared by every draw step; each marker resets it first, and the debug label sets its own
     * style, size and typeface.
     */
    private Paint paint;
    private Path path;
    /**
     * Transformed copy of bitmap made on each redraw; layoutPreview sizes targetRect from its
     * dimensions, which already reflect the rotation.
     */
    private Bitmap rotatedBitmap;
    /**
     * Surface bounds starting at (0, 0), set in surfaceCreated and replaced in surfaceChanged.
     */
    private Rect viewRect;
    /**
     * Only 3 (180 degrees), 6 (90) and 8 (270) rotate the frame, and 6 and 8 also change how
     * mirroring is applied; other values, such as the starting 1, leave it upright.
     */
    private byte rotation;
    /**
     * Where the frame lands on the canvas; redraw empties it first, so without a bitmap the
     * markers and info label are positioned against an empty rectangle at the origin.
     */
    private Rect targetRect;
    private boolean mirrored;
    /**
     * Values 3 and 5 switch mirroring off regardless of mirrored.
     */
    private byte overrideMode;
    private boolean bitmapSet;
    /**
     * Chooses the debug label background: true gives cyan, false yellow.
     */
    private boolean infoColor;
    private boolean panelEnabled;

    /**
     * Registers this view as its own surface callback; the drawing objects are made in
     * surfaceCreated, once a canvas can be locked, not here.
     */
    public PreviewView(Context context) {
        super(context);
        this.markerCount = -1;
        this.bitmapSet = false;
        this.markersActive = false;
        this.infoColor = true;
        this.mirrored = false;
        this.overrideMode = 1;
        this.rotation = 1;
        this.panelEnabled = false;
        this.getHolder().addCallback((SurfaceHolder.Callback)this);
        this.overlayLayout = new LiveViewOverlay(this.getContext());
    }

    // Shifts a centre coordinate so that a span of size n stays inside the preview horizontally.
    private float clampX(float value, final float n) {
        // Example: with targetRect.left 0, value 10 and n 40, the left edge is at -10, so value
        // moves by 10 to 20 and the span covers 0 to 40. When n exceeds the rectangle's width,
        // only the left edge is kept inside.
        if (value - n / 2.0f < this.targetRect.left) {
            value += this.targetRect.left - (value - n / 2.0f);
        }
        else if (this.targetRect.right < n / 2.0f + value) {
            value -= n / 2.0f + value - this.targetRect.right;
        }
        return value;
    }

    // Shifts a centre coordinate so that a span of size n stays inside the preview vertically.
    private float clampY(float value, final float n) {
        // Same rule as clampX on the vertical axis: the top edge wins when n is taller than
        // targetRect; otherwise the bottom edge is pulled inside.
        if (value - n / 2.0f < this.targetRect.top) {
            value += this.targetRect.top - (value - n / 2.0f);
        }
        else if (this.targetRect.bottom < n / 2.0f + value) {
            value -= n / 2.0f + value - this.targetRect.bottom;
        }
        return value;
    }

    /**
     * Scales rotatedBitmap by one factor so it fits viewRect, and centres it in targetRect; while
     * rotatedBitmap is null it does nothing and leaves targetRect as it was.
     */
    private void layoutPreview() {
        if (this.rotatedBitmap != null) {
            int n = 0;
            int n2 = 0;
            Label_0043: {
                // For 6 and 8, width and height are read swapped here and swapped back in the next
                // two switches, so every rotation ends with the rotated bitmap's own width and
                // height scaled by one factor.
                switch (this.rotation) {
                    case 6:
                    case 8: {
                        n = this.rotatedBitmap.getHeight();
                        n2 = this.rotatedBitmap.getWidth();
                        break Label_0043;
                    }
                    default: {
                        n = this.rotatedBitmap.getWidth();
                        n2 = this.rotatedBitmap.getHeight();
                        break Label_0043;
                    }
                }
            }
            this.targetRect.set(0, 0, n, n2);
            float min = 1.0f;
            Label_0121: {
                switch (this.rotation) {
                    case 6:
                    case 8: {
                        min = Math.min((float) this.viewRect.width() / n2, (float) this.viewRect.height() / n);
                        break Label_0121;
                    }
                    default: {
                        // Example: a rotated bitmap 480 wide and 640 tall in a 1080 by 1920 view
                        // gives min(2.25, 3) = 2.25, the tighter axis, so neither side overflows.
                        min = Math.min((float) this.viewRect.width() / n, (float) this.viewRect.height() / n2);
                        break Label_0121;
                    }
                }
            }
            Label_0221: {
                switch (this.rotation) {
                    case 6:
                    case 8: {
                        this.targetRect.right = (int)(n2 * min);
                        this.targetRect.bottom = (int)(n * min);
                        break Label_0221;
                    }
                    default: {
                        // Casting truncates; the 2.25 example yields 1080 by 1440, and left and
                        // top stay 0 from the set call above.
                        this.targetRect.right = (int)(n * min);
                        this.targetRect.bottom = (int)(n2 * min);
                        break Label_0221;
                    }
                }
            }
            // Integer halves of the spare space centre the frame; in the example the offset is (0,
            // 240), giving a rectangle from (0, 240) to (1080, 1680).
            this.targetRect.offset((this.viewRect.width() - this.targetRect.width()) / 2, (this.viewRect.height() - this.targetRect.height()) / 2);
        }
    }

    // Adds the four corner brackets of a box centred at (n, n2) with size n3 x n4 and bracket length n5.
    private void drawCorners(float n, float n2, float n3, float n4, final float n5) {
        final float n6 = n - n3 / 2.0f;
        final float n7 = n2 - n4 / 2.0f;
        // Each corner is an open L: start n5 along one edge, go to the corner, then run n5 along
        // the other edge. The order is top-left, top-right, bottom-right, bottom-left, and callers
        // reset and stroke the path themselves.
        this.path.moveTo(n6, n7 + n5);
        this.path.lineTo(n6, n7);
        this.path.lineTo(n6 + n5, n7);
        final float n8 = n + n3 / 2.0f;
        this.path.moveTo(n8 - n5, n7);
        this.path.lineTo(n8, n7);
        this.path.lineTo(n8, n7 + n5);
        final float n9 = n2 + n4 / 2.0f;
        this.path.moveTo(n8, n9 - n5);
        this.path.lineTo(n8, n9);
        this.path.lineTo(n8 - n5, n9);
        final float n10 = n - n3 / 2.0f;
        this.path.moveTo(n10 + n5, n9);
        this.path.lineTo(n10, n9);
        this.path.lineTo(n10, n9 - n5);
    }

    /**
     * Draws one complete frame; with either lock form every layer is drawn again from scratch.
     * Nothing is drawn or posted when lockCanvas returns null, such as before the surface exists.
     */
    private void redraw(final Rect rect) {
        synchronized (this) {
            Canvas lockCanvas;
            if (rect == null) {
                lockCanvas = this.getHolder().lockCanvas();
            }
            else {
                this.dirtyRect.set(rect);
                lockCanvas = this.getHolder().lockCanvas(this.dirtyRect);
            }
            if (lockCanvas != null) {
                this.targetRect.set(0, 0, 0, 0);
                // CLEAR mode wipes the previous frame's pixels to transparent, including any area
                // the new targetRect no longer covers.
                lockCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (this.bitmap != null) {
                    this.paint.setAlpha(255);
                    this.matrix.reset();
                    // Rotation pivots on the view centre; rotation values other than 3, 6 and 8
                    // leave the matrix as identity.
                    switch (this.rotation) {
                        case 3: {
                            this.matrix.setRotate(180.0f, this.viewRect.width() / 2, this.viewRect.height() / 2);
                            break;
                        }
                        case 6: {
                            this.matrix.setRotate(90.0f, this.viewRect.width() / 2, this.viewRect.height() / 2);
                            break;
                        }
                        case 8: {
                            this.matrix.setRotate(270.0f, this.viewRect.width() / 2, this.viewRect.height() / 2);
                            break;
                        }
                    }
                    final boolean mirrored = this.mirrored;
                    boolean b = false;
                    if (mirrored && this.overrideMode != 3 && this.overrideMode != 5) {
                        b = true;
                    }
                    if (b) {
                        // preScale flips before the rotation. With a 90 or 270 degree turn, a
                        // vertical flip of the source becomes a left-right flip on screen, so
                        // every rotation ends up mirrored horizontally.
                        switch (this.rotation) {
                            case 6:
                            case 8: {
                                this.matrix.preScale(1.0f, -1.0f);
                                break;
                            }
                            default: {
                                this.matrix.preScale(-1.0f, 1.0f);
                                break;
                            }
                        }
                    }
                    // filter false copies pixels without smoothing; this copy, not bitmap, sets
                    // the fitted size and is what gets drawn.
                    this.rotatedBitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), this.matrix, false);
                    this.layoutPreview();
                    // A null source rectangle draws the whole rotated copy, stretched into
                    // targetRect.
                    lockCanvas.drawBitmap(this.rotatedBitmap, (Rect)null, this.targetRect, this.paint);
                }
                if (this.markersActive) {
                    // Marker bounds are given in thousandths of the preview rectangle.
                    this.drawIndex = 0;
                    // drawIndex advances with i, so each marker reads the same slot of all three
                    // arrays. Every shape is stroked twice, 4 px black and then 2 px in its
                    // colour, leaving a dark outline.
                    for (int i = 0; i < this.markerCount; ++i) {
                        switch (this.faceMarkers[i]) {
                            case 1: {
                                final int width = this.targetRect.width();
                                final int height = this.targetRect.height();
                                // Example with targetRect (0, 240) to (1080, 1680) and bounds 250,
                                // 100, 500, 400: the box is 270 by 432, centred at (405, 600)
                                // before clamping, with bracket length 0.285 × 432 ≈ 123.
                                final float n = (this.faceBounds[this.drawIndex][2] - this.faceBounds[this.drawIndex][0]) / 1000.0f * width;
                                final float n2 = (this.faceBounds[this.drawIndex][3] - this.faceBounds[this.drawIndex][1]) / 1000.0f * height;
                                this.paint.reset();
                                this.path.reset();
                                final float clampX = this.clampX(this.targetRect.left + width * this.faceBounds[this.drawIndex][0] / 1000.0f + n / 2.0f, n);
                                final float clampY = this.clampY(n2 / 2.0f + (this.targetRect.top + height * this.faceBounds[this.drawIndex][1] / 1000.0f), n2);
                                final float n3 = (float)(0.285 * n2);
                                this.paint.setColor(-16777216);
                                this.paint.setStyle(Paint.Style.STROKE);
                                this.paint.setStrokeWidth(4.0f);
                                this.drawCorners(clampX, clampY, n, n2, n3);
                                lockCanvas.drawPath(this.path, this.paint);
                                this.path.reset();
                                // The cast keeps the long's low 32 bits and the OR forces alpha to
                                // 255, so only the lower 24 bits of the stored colour matter.
                                this.paint.setColor((int)this.faceColors[this.drawIndex] | 0xFF000000);
                                this.paint.setStrokeWidth(2.0f);
                                this.drawCorners(clampX, clampY, n, n2, n3);
                                lockCanvas.drawPath(this.path, this.paint);
                                break;
                            }
                            case 2: {
                                final int width = this.targetRect.width();
                                final int height = this.targetRect.height();
                                // Kind 2 ignores the right and bottom bounds: the box is always a
                                // sixth of the preview, 180 by 240 in the example, placed from the
                                // left and top bounds.
                                final int n4 = width / 6;
                                final int n5 = height / 6;
                                this.paint.reset();
                                this.path.reset();
                                final float clampX2 = this.clampX(this.targetRect.left + width * this.faceBounds[this.drawIndex][0] / 1000.0f + n4 / 2.0f, n4);
                                final float clampY2 = this.clampY(n5 / 2.0f + (this.targetRect.top + height * this.faceBounds[this.drawIndex][1] / 1000.0f), n5);
                                this.paint.setColor(-16777216);
                                this.paint.setStyle(Paint.Style.STROKE);
                                this.paint.setStrokeWidth(4.0f);
                                // Five points trace a closed rectangle, with the last returning to
                                // the first corner.
                                this.path.moveTo(clampX2 - n4 / 2.0f, clampY2 - n5 / 2.0f);
                                this.path.lineTo(n4 / 2.0f + clampX2, clampY2 - n5 / 2.0f);
                                this.path.lineTo(n4 / 2.0f + clampX2, n5 / 2.0f + clampY2);
                                this.path.lineTo(clampX2 - n4 / 2.0f, n5 / 2.0f + clampY2);
                                this.path.lineTo(clampX2 - n4 / 2.0f, clampY2 - n5 / 2.0f);
                                lockCanvas.drawPath(this.path, this.paint);
                                this.path.reset();
                                this.paint.setColor((int)this.faceColors[this.drawIndex] | 0xFF000000);
                                this.paint.setStrokeWidth(2.0f);
                                this.path.moveTo(clampX2 - n4 / 2.0f, clampY2 - n5 / 2.0f);
                                this.path.lineTo(n4 / 2.0f + clampX2, clampY2 - n5 / 2.0f);
                                this.path.lineTo(n4 / 2.0f + clampX2, n5 / 2.0f + clampY2);
                                this.path.lineTo(clampX2 - n4 / 2.0f, n5 / 2.0f + clampY2);
                                this.path.lineTo(clampX2 - n4 / 2.0f, clampY2 - n5 / 2.0f);
                                lockCanvas.drawPath(this.path, this.paint);
                                break;
                            }
                            case 3: {
                                final int width2 = this.targetRect.width();
                                final int height2 = this.targetRect.height();
                                final float n6 = (this.faceBounds[this.drawIndex][2] - this.faceBounds[this.drawIndex][0]) / 1000.0f * width2;
                                final float n7 = (this.faceBounds[this.drawIndex][3] - this.faceBounds[this.drawIndex][1]) / 1000.0f * height2;
                                this.paint.reset();
                                this.path.reset();
                                final float clampX3 = this.clampX(this.targetRect.left + width2 * this.faceBounds[this.drawIndex][0] / 1000.0f + n6 / 2.0f, n6);
                                final float clampY3 = this.clampY(n7 / 2.0f + (this.targetRect.top + height2 * this.faceBounds[this.drawIndex][1] / 1000.0f), n7);
                                this.paint.setColor(-16777216);
                                this.paint.setStyle(Paint.Style.STROKE);
                                this.paint.setStrokeWidth(4.0f);
                                // Kind 3 uses fixed 8 px brackets plus four 8 px ticks pointing
                                // outward from the middle of each edge.
                                this.drawCorners(clampX3, clampY3, n6, n7, 8.0f);
                                // The black ticks start 1 px inside the edge and end 1 px past the
                                // tick, so the outline shows around both ends of the coloured tick
                                // drawn after it.
                                this.path.moveTo(clampX3, clampY3 - n7 / 2.0f + 1.0f);
                                this.path.lineTo(clampX3, clampY3 - (n7 / 2.0f + 8.0f) - 1.0f);
                                this.path.moveTo(clampX3, clampY3 + n7 / 2.0f - 1.0f);
                                this.path.lineTo(clampX3, n7 / 2.0f + 8.0f + clampY3 + 1.0f);
                                this.path.moveTo(clampX3 - n6 / 2.0f + 1.0f, clampY3);
                                this.path.lineTo(clampX3 - (n6 / 2.0f + 8.0f) - 1.0f, clampY3);
                                this.path.moveTo(clampX3 + n6 / 2.0f - 1.0f, clampY3);
                                this.path.lineTo(n6 / 2.0f + 8.0f + clampX3 + 1.0f, clampY3);
                                lockCanvas.drawPath(this.path, this.paint);
                                this.path.reset();
                                this.paint.setColor((int)this.faceColors[this.drawIndex] | 0xFF000000);
                                this.paint.setStrokeWidth(2.0f);
                                this.drawCorners(clampX3, clampY3, n6, n7, 8.0f);
                                this.path.moveTo(clampX3, clampY3 - n7 / 2.0f);
                                this.path.lineTo(clampX3, clampY3 - (n7 / 2.0f + 8.0f));
                                this.path.moveTo(clampX3, clampY3 + n7 / 2.0f);
                                this.path.lineTo(clampX3, n7 / 2.0f + 8.0f + clampY3);
                                this.path.moveTo(clampX3 - n6 / 2.0f, clampY3);
                                this.path.lineTo(clampX3 - (n6 / 2.0f + 8.0f), clampY3);
                                this.path.moveTo(clampX3 + n6 / 2.0f, clampY3);
                                this.path.lineTo(clampX3 + (n6 / 2.0f + 8.0f), clampY3);
                                lockCanvas.drawPath(this.path, this.paint);
                                break;
                            }
                        }
                        ++this.drawIndex;
                    }
                }
                // Drawn after the frame and markers, so the panel sits on top of them.
                if (this.panelEnabled) {
                    this.overlayLayout.drawPanel(lockCanvas);
                }
                // The label is drawn only when debug logging is on and infoText is set, at the
                // top-left of targetRect.
                if (DebugLog.isEnabled() && this.infoText != null) {
                    final Rect rect2 = new Rect();
                    final int left = this.targetRect.left;
                    final int top = this.targetRect.top;
                    this.paint.setStyle(Paint.Style.FILL);
                    this.paint.setTextSize(20.0f);
                    this.paint.setTypeface(Typeface.MONOSPACE);
                    this.paint.getTextBounds(this.infoText, 0, this.infoText.length(), rect2);
                    if (this.infoColor) {
                        this.paint.setColor(-16711681);
                    }
                    else {
                        this.paint.setColor(-256);
                    }
                    // The background is the text bounds padded by 5 px on each side; the black
                    // text baseline sits 5 px above its bottom.
                    lockCanvas.drawRect((float)left, (float)top, (float)(rect2.width() + left + 10), (float)(rect2.height() + top + 10), this.paint);
                    this.paint.setColor(-16777216);
                    lockCanvas.drawText(this.infoText, (float)(left + 5), (float)(rect2.height() + top + 5), this.paint);
                }
                // Reached only after a successful lock; posting hands the drawn canvas to the
                // surface.
                this.getHolder().unlockCanvasAndPost(lockCanvas);
            }
        }
    }

    /**
     * This and the other overlay setters only forward values to the overlay; this view does not
     * redraw in them.
     */
    public final void setApertureCode(final short half) {
        this.overlayLayout.setApertureCode(half);
    }

    public final void setBatteryLevel(final int batteryLevel) {
        this.overlayLayout.setBatteryLevel(batteryLevel);
    }

    /**
     * A null bitmap keeps the current frame but still redraws. A new one recycles the old, so
     * callers must stop using a bitmap once it has been replaced. The whole view is passed as the
     * dirty region.
     */
    public final void setBitmap(final Bitmap bitmap) {
        synchronized (this) {
            if (bitmap != null) {
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                }
                this.bitmap = bitmap;
            }
            this.redraw(this.viewRect);
        }
    }

    public final void setDisplayMode(final byte b) {
        // Like setMirrored and setRotation, this only stores the value, which takes effect on the
        // next redraw.
        this.overrideMode = b;
    }

    public final void setMirrored(final boolean mirrored) {
        this.mirrored = mirrored;
    }

    public final void setPanelVisible(final boolean panelEnabled) {
        this.panelEnabled = panelEnabled;
    }

    public final void setRotation(final byte rotation) {
        this.rotation = rotation;
    }

    public final void setShowValues(final boolean showValues) {
        this.overlayLayout.setShowValues(showValues);
    }

    public final void setShutterCode(final short n) {
        this.overlayLayout.setShutterCode(n);
    }

    public final void setStatusBytes(final byte[] statusBytes) {
        this.overlayLayout.setStatusBytes(statusBytes);
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder surfaceHolder, final int n, final int n2, final int n3) {
        // Width and height arrive in n2 and n3, and n, the pixel format, is not used.
        // layoutPreview refits the last rotated frame, the overlay gets the new width, and redraw
        // repaints.
        this.viewRect.set(0, 0, n2, n3);
        this.layoutPreview();
        this.overlayLayout.updateLayout(n2);
        this.redraw(this.viewRect);
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        // The canvas is locked only to read the surface size and is posted back unchanged; if none
        // is available, no drawing objects are created.
        final Canvas lockCanvas = holder.lockCanvas();
        if (lockCanvas != null) {
            this.paint = new Paint();
            this.path = new Path();
            this.targetRect = new Rect();
            this.dirtyRect = new Rect();
            this.viewRect = new Rect();
            this.matrix = new Matrix();
            this.viewRect.set(0, 0, lockCanvas.getWidth(), lockCanvas.getHeight());
            holder.unlockCanvasAndPost(lockCanvas);
        }
    }

    /**
     * Only the overlay's blink timer stops, until surfaceChanged starts it again; the last frame
     * remains in bitmap.
     */
    @Override
    public final void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        this.overlayLayout.cancelRefresh();
    }
}
