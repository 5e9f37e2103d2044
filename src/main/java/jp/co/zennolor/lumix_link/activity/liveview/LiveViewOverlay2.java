/*
 * Shows a live-view frame on a SurfaceView and paints markers over it: face and subject frames,
 * crosshairs, a zoom-area badge, a burst-recording notice, an auxiliary panel drawn by the
 * companion LiveViewOverlay, and a debug label. Callers push state through the setters, including
 * the bitmap, the orientation, face boxes on a 0–1000 grid, colors and modes. Of the setters, only
 * setBitmap and setConnectionState call redraw, which rotates and mirrors the bitmap with a
 * Matrix, fits it into previewRect and maps the 0–1000 coordinates into that rectangle.
 * surfaceCreated must run before any drawing, because it allocates the Paint, Path, Rects and
 * Matrix that redraw uses. Pinch gestures go back to the LiveViewListener2 as ±1 index steps, and
 * taps go back as 0–1000 positions.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamSurfaceView;

/**
 * Draws UI elements as an overlay over the LiveView image on a new surface/canvas.
 */
final class LiveViewOverlay2 extends ParamSurfaceView
        implements ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback {

    /** The path. */
    private Path path;
    /** The paint. */
    private Paint paint;
    /** The display rect. */
    private Rect previewRect;
    /** The dirty rect. */
    private Rect dirtyRect;
    /** The surface rect. */
    private Rect surfaceRect;
    /** The badge rect. */
    private Rect badgeRect;
    /** The badge mark rect. */
    private Rect badgeMarkRect;
    /** The text rect. */
    private Rect textRect;
    /** The focus rect. */
    private Rect focusRect;
    /** The matrix. */
    private Matrix matrix;
    /** The source bitmap. */
    private Bitmap sourceBitmap;
    /** The rotated bitmap. */
    private Bitmap rotatedBitmap;
    /** The overlay. */
    private LiveViewOverlay overlay;
    /** The listener. */
    private LiveViewListener2 listener;
    /** The scale detector. */
    private ScaleGestureDetector scaleDetector;

    /** The marker types. */
    private byte markerTypes[] = new byte[30];
    /** The face frame colors. */
    private long faceColors[] = new long[30];
    /** The face coords. */
    private short faceCoords[][] = new short[30][4];
    /** The scaled face coords. */
    private short scaledFaceCoords[][] = new short[30][4];

    /**
     * centerX/centerY hold a frame center, first in 0–1000 units and then in pixels once
     * updateCenter finishes. focusPosX/focusPosY hold the touch-AF point after rotation and
     * mirroring, with -1 meaning not yet known. zoomDivisor sets how much smaller the badge mark
     * is than the badge. index selects the face slot that updateCenter, drawCrosshair and the
     * color lookups read. maxFaces bounds the face loop in redraw.
     */
    private int centerX, centerY, focusPosX = -1, focusPosY = -1, zoomDivisor = 5, index,
    maxFaces = -1;

    /**
     * scale accumulates pinch changes across gestures. lastScale is the scale at the last reported
     * step or at gesture start. zoomRatio is computed by updateDisplayRect and multiplies frame
     * sizes in the 90/270 orientations.
     */
    private float scale = 1,
    lastScale = 1, zoomRatio = 1;

    /**
     * hasFaces follows maxFaces > 0. mirrored flips markers and the bitmap horizontally on screen.
     * showAux gates the aux panel. debugHighlight picks cyan or yellow for the debug box. scaling
     * is true from pinch start until the next ACTION_DOWN. forceRedraw overrides the skip of
     * aspect correction in mode 3 with trackState 2.
     */
    private boolean hasFaces = false, mirrored = false,
    showAux = false,
    debugHighlight = true,
    scaling = false,
    forceRedraw = false;

    /**
     * Drawn only when DebugLog is enabled and this is non-null.
     */
    private String debugText;
    /**
     * orientation takes ExifInterface orientation constants, and other values fall into the
     * default branches. drawState 0 and 1 suppress the bitmap. displayMode 1 enables face frames
     * and the badge, 3 and 5 suppress mirroring, and 7 disables touch handling. mode, detectState
     * and trackState gate frame drawing in mode 3.
     */
    private byte orientation = ExifInterface.ORIENTATION_NORMAL, detectState = 1, trackState = 1, mode, drawState,
    displayMode = 0;
    /**
     * focusX/focusY are the touch-AF point in 0–1000 units as given to setFocusPosition, with -1
     * meaning none. A zoomMode other than 1 enables the badge and tap reporting.
     */
    private int focusX = -1, focusY = -1,
    zoomMode = 1;
    /**
     * recordingBurst shows the notice text. paused is also forwarded to the overlay, and in mode 3
     * it lets frames draw when detectState is 0.
     */
    private boolean recordingBurst,
    paused = false;

    /**
     * Constructor.
     *
     * @param context the context
     */
    public LiveViewOverlay2(final Context context) {
        super(context);
        // Registering the callback routes surfaceCreated, surfaceChanged and surfaceDestroyed
        // here. The drawing fields stay null until surfaceCreated allocates them.
        this.getHolder().addCallback(this);
        // The detector reports back to onScale, onScaleBegin and onScaleEnd on this object.
        this.scaleDetector = new ScaleGestureDetector(this.getContext(), this);
        // The overlay is created here rather than in surfaceCreated, so the setters that forward
        // to it work before the surface exists.
        this.overlay = new LiveViewOverlay(this.getContext());
    }

    /**
     * Clamp x.
     *
     * @param x the x
     * @param w the w
     * @return the int
     */
    private int clampX(int x, final float w) {
        // Shifts x so that a box of width w centered at x stays inside previewRect horizontally.
        // Example: left 0, x 10, w 40 gives 10 - 20 = -10 < 0, so x becomes 20. The compound
        // assignment truncates the float result to int. Only one edge is corrected, so a box wider
        // than the preview ends up flush with the left edge.
        if (x - w / 2.0f < this.previewRect.left) {
            x += this.previewRect.left - (x - w / 2.0f);
        } else if (this.previewRect.right < x + w / 2.0f) {
            x -= x + w / 2.0f - this.previewRect.right;
        }
        return x;
    }

    /**
     * Clamp y.
     *
     * @param y the y
     * @param h the h
     * @return the int
     */
    private int clampY(int y, final float h) {
        // Vertical counterpart of clampX. Example: bottom 720, y 700, h 60 gives 700 + 30 = 730 >
        // 720, so y becomes 690.
        if (y - h / 2.0f < this.previewRect.top) {
            y += this.previewRect.top - (y - h / 2.0f);
        } else if (this.previewRect.bottom < y + h / 2.0f) {
            y -= y + h / 2.0f - this.previewRect.bottom;
        }
        return y;
    }


    /**
     * Draw corners.
     *
     * @param cx the cx
     * @param cy the cy
     * @param w the w
     * @param h the h
     * @param lineLength the line length
     */
    private void drawCorners(final int cx, final int cy, final int w, final int h, final int lineLength) {
        // Appends four L-shaped corner strokes to the shared path without resetting or drawing it,
        // so the caller resets the path first and draws afterwards. Example: cx 100, w 60,
        // lineLength 10 gives left 70 and right 130, and the top-left stroke runs from (70,
        // top+10) to (70, top) to (80, top).
        final int left = (int) (cx - w / 2.0f);
        final int top = (int) (cy - h / 2.0f);
        /* top left corner */
        this.path.moveTo(left, top + lineLength);
        this.path.lineTo(left, top);
        this.path.lineTo(left + lineLength, top);
        /* top right corner */
        final int right = (int) (cx + w / 2.0f);
        this.path.moveTo(right - lineLength, top);
        this.path.lineTo(right, top);
        this.path.lineTo(right, top + lineLength);

        /* bottom right corner */
        final int bottom = (int) (cy + h / 2.0f);
        this.path.moveTo(right, bottom - lineLength);
        this.path.lineTo(right, bottom);
        this.path.lineTo(right - lineLength, bottom);
        /* bottom left corner */
        this.path.moveTo(left + lineLength, bottom);
        this.path.lineTo(left, bottom);
        this.path.lineTo(left, bottom - lineLength);
    }

    /**
     * Draw crosshair.
     *
     * @param canvas the canvas
     */
    private void drawCrosshair(final Canvas canvas) {
        // Draws a plus sign centered on face slot index, sized from that slot's box. The paint and
        // path are shared with redraw, so both are reset first.
        this.paint.reset();
        this.path.reset();

        /* size factors depending on the orientation */
        float bitmapHeightRatio, bitmapWidthRatio;
        switch (this.orientation) {
        case ExifInterface.ORIENTATION_NORMAL:
        case ExifInterface.ORIENTATION_ROTATE_180:
            // Example: a 640x480 source gives 1.333 × 0.75 = 1.0, so height tracks the box
            // unchanged. A 1280x720 source gives 1.778 × 0.75 = 1.333.
            bitmapHeightRatio = ((float)this.getSourceWidth() / (float)this.getSourceHeight()) * 0.75f;

            bitmapWidthRatio = 1.0f;
            break;
        case ExifInterface.ORIENTATION_ROTATE_90:
        case ExifInterface.ORIENTATION_ROTATE_270:
        default:
            // When the branch below is taken, the height ratio ends at 0.75 whatever the source
            // size, and the width ratio becomes width/height. Example: 640x480 gives a width ratio
            // of 1.333. With no bitmap both sizes are 0, 0f/0f is NaN and the comparison fails, so
            // the width ratio stays 1.
            bitmapHeightRatio = ((float)this.getSourceHeight() / (float)this.getSourceWidth()) * 0.75f;
            if (bitmapHeightRatio > 0) {
                bitmapWidthRatio = ((float)this.getSourceWidth() / (float)this.getSourceHeight()) * 1.0f;
                bitmapHeightRatio *= (float)this.getSourceWidth() / this.getSourceHeight();
            } else {
                bitmapWidthRatio = 1.0f;
            }
            break;
        }
        // Box width in 0–1000 units, divided by 1000 and times the preview width in pixels, then
        // scaled by the ratio. Example: box 400..600 in a 960-pixel preview with ratio 1 gives 192
        // px.
        final int faceW = (int) (bitmapWidthRatio
            * ((float)this.scaledFaceCoords[this.index][2] - this.scaledFaceCoords[this.index][0]) / 1000.0f * this.previewRect.width());
        final int faceH = (int) (bitmapHeightRatio
            * ((float)this.scaledFaceCoords[this.index][3] - this.scaledFaceCoords[this.index][1]) / 1000.0f * this.previewRect.height());

        // Sets centerX/centerY to the pixel center of slot index.
        this.updateCenter();

        /* black borders */
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(4.0f);

        this.path.moveTo(this.centerX - faceW / 2.0f, this.centerY);
        this.path.lineTo(this.centerX + faceW / 2.0f, this.centerY);
        this.path.moveTo(this.centerX, this.centerY - faceH / 2.0f);
        this.path.lineTo(this.centerX, this.centerY + faceH / 2.0f);
        canvas.drawPath(this.path, this.paint);
        this.path.reset();

        /* color borders */
        this.paint.setColor((int) this.faceColors[this.index] | 0xFF000000);
        this.paint.setStrokeWidth(2.0f);

        // The colored lines are 1 px shorter at each end, so black shows at the tips.
        this.path.moveTo(this.centerX - faceW / 2.0f + 1.0f, this.centerY);
        this.path.lineTo(this.centerX + faceW / 2.0f - 1.0f, this.centerY);
        this.path.moveTo(this.centerX, this.centerY - faceH / 2.0f + 1.0f);
        this.path.lineTo(this.centerX, this.centerY + faceH / 2.0f - 1.0f);
        canvas.drawPath(this.path, this.paint);
    }

    /**
     * Redraw.
     *
     * @param updateDirtyRect the update dirty rect
     */
    private synchronized void redraw(final Rect updateDirtyRect) {
        // Synchronized with setBitmap and setConnectionState, which call it. A null argument locks
        // the whole surface. Otherwise the rect is copied to dirtyRect, because lockCanvas(Rect)
        // may enlarge the rect it is given.
        Canvas canvas = null;
        if (updateDirtyRect == null) {
            canvas = this.getHolder().lockCanvas();
        } else {
            this.dirtyRect.set(updateDirtyRect);
            canvas = this.getHolder().lockCanvas(this.dirtyRect);
        }

        // lockCanvas returns null when the surface is not ready, and then nothing is drawn or
        // posted.
        if (canvas != null) {
            // Clearing to transparent removes the previous frame's markers and leaves the overlay
            // see-through where nothing is painted.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // draw bitmap
            if (this.sourceBitmap != null) {
                // Connection states 0 and 1 (not yet connected, disconnected) leave the bitmap undrawn.
                if (this.drawState != 0 && this.drawState != 1) {
                    this.paint.setAlpha(255);
                    // The matrix is rebuilt each frame from the current orientation. NORMAL and
                    // unknown values leave it as the identity.
                    this.matrix.reset();

                    /* set paint */
                    this.paint.reset();

                    /* rotate preview bitmap if necessary */
                    switch (this.orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        this.matrix.setRotate(180, this.surfaceRect.width() / 2, this.surfaceRect.height() / 2);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        this.matrix.setRotate(90, this.surfaceRect.width() / 2, this.surfaceRect.height() / 2);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        this.matrix.setRotate(270, this.surfaceRect.width() / 2, this.surfaceRect.height() / 2);
                        break;
                    }

                    /* mirror image */
                    if (this.mirrored && this.displayMode != 3 && this.displayMode != 5) {
                        switch (this.orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            this.matrix.preScale(1, -1);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        case ExifInterface.ORIENTATION_ROTATE_180:
                        default:
                            this.matrix.preScale(-1, 1);
                            break;
                        }
                    }

                    /* for touch AF marker */
                    if (this.focusX != -1 && this.focusY != -1) {
                        final int posX = this.focusX;
                        final int posY = this.focusY;

                        switch (this.orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            this.focusPosX = this.mirrored ? 1000 - this.focusX : posX;
                            this.focusPosY = posY;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            this.focusPosX = 1000 - (this.mirrored ? 1000 - this.focusX : posX);
                            this.focusPosY = 1000 - posY;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            this.focusPosX = 1000 - (this.mirrored ? 1000 - this.focusY : posY);
                            this.focusPosY = posX;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            this.focusPosX = this.mirrored ? 1000 - this.focusY : posY;
                            this.focusPosY = 1000 - posX;
                            break;
                        }
                    }

                    /* rotate the bitmap if necessary */
                    this.rotatedBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.sourceBitmap.getWidth(),
                            this.sourceBitmap.getHeight(), this.matrix, false);

                    // update rect to adjust aspect ratio
                    this.updateDisplayRect();

                    // A null source rect draws the whole rotated bitmap, scaled into previewRect.
                    canvas.drawBitmap(this.rotatedBitmap, null, this.previewRect, this.paint);
                }
            }

            /* draw target point on the area in the zoom mode */
            if (this.zoomMode != 1 && this.focusPosX != -1 && this.focusPosY != -1
                    && this.displayMode == 1) {

                this.paint.reset();
                this.path.reset();

                /* draw the whole area */
                this.badgeRect.left = 0;
                this.badgeRect.top = 0;
                this.badgeRect.right = this.previewRect.width() / 4;
                this.badgeRect.bottom = this.previewRect.height() / 4;
                this.badgeRect.offset(this.surfaceRect.width() - this.badgeRect.width() - 1 - 8, 32);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(2);
                this.paint.setColor(Color.GREEN);
                canvas.drawRect(this.badgeRect, this.paint);

                // Inset by 1 so the translucent fill sits inside the green outline.
                this.badgeRect.left += 1;
                this.badgeRect.top += 1;
                this.badgeRect.right -= 1;
                this.badgeRect.bottom -= 1;
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setARGB(180, 0, 0, 0);
                canvas.drawRect(this.badgeRect, this.paint);

                /* draw the area whose size has been zoomed */
                this.paint.reset();
                // The mark is the badge size divided by zoomDivisor and is centered on the focus
                // point mapped into the badge. Example: a 240x180 badge with divisor 5 gives a
                // 48x36 mark. Focus (500, 500) first offsets it by (120, 90) and then back by (24,
                // 18), so it ends up centered in the badge.
                this.badgeMarkRect.left = this.badgeRect.left;
                this.badgeMarkRect.top = this.badgeRect.top;
                this.badgeMarkRect.right = this.badgeRect.left + this.badgeRect.width() / this.zoomDivisor;
                this.badgeMarkRect.bottom = this.badgeRect.top + this.badgeRect.height() / this.zoomDivisor;
                this.badgeMarkRect.offset((this.badgeRect.width() * this.focusPosX) / 1000,
                        (this.badgeRect.height() * this.focusPosY) / 1000);
                this.badgeMarkRect.offset(-(this.badgeMarkRect.width() / 2), -(this.badgeMarkRect.height() / 2));
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(2);
                this.paint.setColor(Color.YELLOW);
                canvas.drawRect(this.badgeMarkRect, this.paint);
            }

            // Remember slots whose crosshair is drawn after the loop, so crosshairs land on top of
            // the frames. -1 means none.
            int centerIdx = -1;
            int focusIdx = -1;

            /* draw face frames */
            if (this.displayMode == 1 && this.hasFaces) {
                // index is set to the loop counter i for each face that passes the filter below.
                // updateCenter and the color lookups read index, so they see the same face as the
                // coordinates and marker types read with i.
                this.index = 0;

                /* redraw according to each array element of values */
                for (int i = 0; i < this.maxFaces; i++) {
                    this.paint.reset();
                    this.path.reset();
                    for (int j = 0; j < 4; j++) {
                        // scaledFaceCoords gets an unchanged copy. The aspect correction below is
                        // written to focusRect instead.
                        this.scaledFaceCoords[i][j] = this.faceCoords[i][j];
                    }

                    /* Skip rescaling in mode 3 with track state 2 unless forced. */
                    if (this.mode != 3 || this.trackState != 2 || this.forceRedraw) {
                        /*
                         * scale square framing in accordance with the possible aspect ratio
                         */
                        final float ratio;
                        // For 90/270 the ratio is inverted, because the displayed image is turned.
                        switch (this.orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                        case ExifInterface.ORIENTATION_ROTATE_180:
                        default:
                            ratio = (float) this.getSourceWidth() / (float) this.getSourceHeight();
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            ratio = (float) this.getSourceHeight() / (float) this.getSourceWidth();
                            break;
                        }

                        // Wider than 4:3: vertical edges are stretched about 500 by ratio ÷ (4/3).
                        // Example: 16:9 gives a factor of 1.333, so top 300 becomes 500 - 266 =
                        // 233.
                        if (ratio > 4f / 3f) {
                            /* In cases of 16:9 and 3:2 etc. */
                            this.focusRect.top = (short) (500 + ((this.scaledFaceCoords[i][1] - 500) * ratio) / (4f / 3f));
                            this.focusRect.bottom = (short) (500 + ((this.scaledFaceCoords[i][3] - 500) * ratio) / (4f / 3f));
                            this.focusRect.left = this.scaledFaceCoords[i][0];
                            this.focusRect.right = this.scaledFaceCoords[i][2];
                        } else if (ratio < 4f / 3f) {
                            /* In cases of 1:1 etc. */
                            final float revRatio;
                            switch (this.orientation) {
                            case ExifInterface.ORIENTATION_NORMAL:
                            case ExifInterface.ORIENTATION_ROTATE_180:
                            default:
                                revRatio = (float) this.getSourceHeight() / (float) this.getSourceWidth(); // inverse value
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                revRatio = (float) this.getSourceWidth() / (float) this.getSourceHeight(); // inverse value
                                break;
                            }
                            this.focusRect.left = (short) (500 + ((this.scaledFaceCoords[i][0] - 500) * revRatio) / 0.75f);
                            this.focusRect.right = (short) (500 + ((this.scaledFaceCoords[i][2] - 500) * revRatio) / 0.75f);
                            this.focusRect.top = this.scaledFaceCoords[i][1];
                            this.focusRect.bottom = this.scaledFaceCoords[i][3];
                        } else {
                            /* In cases of 4:3 etc. */
                            this.focusRect.left = this.scaledFaceCoords[i][0];
                            this.focusRect.right = this.scaledFaceCoords[i][2];
                            this.focusRect.top = this.scaledFaceCoords[i][1];
                            this.focusRect.bottom = this.scaledFaceCoords[i][3];
                        }
                    }

                    // In mode 3, frames are drawn only when paused with detectState 0, or for the
                    // -124 marker. Faces skipped here do not set index.
                    if (this.mode != 3 || (this.paused && this.detectState == 0)
                            || this.markerTypes[i] == -124) {
                        this.index = i;

                        // Variable to represent the size of face frame.
                        int faceFrameWidth;
                        int faceFrameHeight;
                        // -124 and 4 only record a crosshair slot. 1 draws corner brackets sized
                        // by the box. 2 draws a square of fixed size. 3 draws corners with outward
                        // ticks. Any other value draws nothing.
                        switch (this.markerTypes[i]) {

                        case -124: {
                            // keep index to draw cross-hair later
                            focusIdx = this.index;
                            break;
                        }

                        case 1: {
                            this.paint.reset();
                            this.path.reset();

                            // calculate width and height of face frame.
                            if (this.orientation == ExifInterface.ORIENTATION_NORMAL
                                    || this.orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                // Example: focusRect width 200 in a 960 px preview gives 192 px.
                                // In 90/270 the size is also multiplied by zoomRatio.
                                faceFrameWidth = (int) (this.previewRect.width() * (this.focusRect.width() / 1000f));
                                faceFrameHeight = (int) (this.previewRect.height() * (this.focusRect.height() / 1000f));
                            } else {
                                faceFrameWidth = (int) (this.previewRect.width()
                                        * ((this.focusRect.width() * this.zoomRatio) / 1000f));
                                faceFrameHeight = (int) (this.previewRect.height()
                                        * ((this.focusRect.height() * this.zoomRatio) / 1000f));
                            }

                            // Reads scaledFaceCoords[index], which index = i ties to this face.
                            this.updateCenter();

                            // Bracket arm length is 28.5% of the frame height. Example: a height
                            // of 144 gives 41 px arms.
                            final int length = (int) (faceFrameHeight * 0.285);
                            // Clamping keeps the whole frame inside the preview even for faces
                            // near an edge.
                            this.centerX = this.clampX(this.centerX, faceFrameWidth);
                            this.centerY = this.clampY(this.centerY, faceFrameHeight);

                            /* black borders */
                            this.paint.setColor(Color.BLACK);
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth(4.0f); // border width

                            drawCorners(this.centerX, this.centerY, faceFrameWidth, faceFrameHeight, length);
                            canvas.drawPath(this.path, this.paint);

                            this.path.reset();

                            /* color borders */
                            this.paint.setColor((int) this.faceColors[this.index] | 0xFF000000);
                            this.paint.setStrokeWidth(2.0f);

                            // The colored arms are 1 px shorter, so the black arm ends show beyond
                            // them.
                            drawCorners(this.centerX, this.centerY, faceFrameWidth, faceFrameHeight, length - 1);
                            canvas.drawPath(this.path, this.paint);

                            break;
                        }

                        case 2: {
                            // calculate width and height of face frame.
                            faceFrameWidth = (int) (this.previewRect.width() / 6f);
                            faceFrameHeight = (int) (this.previewRect.height() / 6f);

                            this.paint.reset();
                            this.path.reset();

                            this.updateCenter();

                            // clamp in preview area
                            this.centerX = this.clampX(this.centerX, faceFrameWidth);
                            this.centerY = this.clampY(this.centerY, faceFrameHeight);

                            /* black borders */
                            this.paint.setColor(Color.BLACK);
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth(4.0f);

                            // An open rectangle traced from the top-left corner around and back
                            // up. The 2 px insets keep the 4 px stroke inside the frame bounds.
                            this.path.moveTo(this.centerX - faceFrameWidth / 2.0f,
                                    this.centerY - faceFrameHeight / 2.0f + 2.0f);
                            this.path.lineTo(this.centerX + faceFrameWidth / 2.0f - 2.0f,
                                    this.centerY - faceFrameHeight / 2.0f + 2.0f);
                            this.path.lineTo(this.centerX + faceFrameWidth / 2.0f - 2.0f,
                                    this.centerY + faceFrameHeight / 2.0f - 2.0f);
                            this.path.lineTo(this.centerX - faceFrameWidth / 2.0f + 2.0f,
                                    this.centerY + faceFrameHeight / 2.0f - 2.0f);
                            this.path.lineTo(this.centerX - faceFrameWidth / 2.0f + 2.0f,
                                    this.centerY - faceFrameHeight / 2.0f);

                            canvas.drawPath(this.path, this.paint);

                            this.path.reset();

                            /* color borders */
                            this.paint.setColor((int) this.faceColors[this.index] | 0xFF000000);
                            this.paint.setStrokeWidth(2.0f);

                            // The colored pass starts 1 px further in, so a black edge remains
                            // visible at the joins.
                            this.path.moveTo(this.centerX - faceFrameWidth / 2.0f + 1.0f,
                                    this.centerY - faceFrameHeight / 2.0f + 2.0f);
                            this.path.lineTo(this.centerX + faceFrameWidth / 2.0f - 2.0f,
                                    this.centerY - faceFrameHeight / 2.0f + 2.0f);
                            this.path.lineTo(this.centerX + faceFrameWidth / 2.0f - 2.0f,
                                    this.centerY + faceFrameHeight / 2.0f - 2.0f);
                            this.path.lineTo(this.centerX - faceFrameWidth / 2.0f + 2.0f,
                                    this.centerY + faceFrameHeight / 2.0f - 2.0f);
                            this.path.lineTo(this.centerX - faceFrameWidth / 2.0f + 2.0f,
                                    this.centerY - faceFrameHeight / 2.0f + 1.0f);

                            canvas.drawPath(this.path, this.paint);

                            break;
                        }

                        case 3: {
                            this.paint.reset();
                            this.path.reset();

                            // calculate width and height of face frame.
                            if (this.orientation == ExifInterface.ORIENTATION_NORMAL
                                    || this.orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                faceFrameWidth = (int) (this.previewRect.width() * (this.focusRect.width() / 1000f));
                                faceFrameHeight = (int) (this.previewRect.height() * (this.focusRect.height() / 1000f));
                            } else {
                                faceFrameWidth = (int) (this.previewRect.width()
                                        * ((this.focusRect.width() * this.zoomRatio) / 1000f));
                                faceFrameHeight = (int) (this.previewRect.height()
                                        * ((this.focusRect.height() * this.zoomRatio) / 1000f));
                            }

                            this.updateCenter();

                            /* black borders */
                            this.paint.setColor(Color.BLACK);
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth(4.0f);

                            // Fixed 8 px corner arms plus 8 px ticks pointing outward from the
                            // middle of each edge.
                            drawCorners(this.centerX, this.centerY, faceFrameWidth, faceFrameHeight, 8);

                            this.path.moveTo(this.centerX, this.centerY - faceFrameHeight / 2.0f);
                            this.path.lineTo(this.centerX, this.centerY - (faceFrameHeight / 2.0f + 8.0f));
                            this.path.moveTo(this.centerX, this.centerY + faceFrameHeight / 2.0f);
                            this.path.lineTo(this.centerX, this.centerY + (faceFrameHeight / 2.0f + 8.0f));
                            this.path.moveTo(this.centerX - faceFrameWidth / 2.0f, this.centerY);
                            this.path.lineTo(this.centerX - (faceFrameWidth / 2.0f + 8.0f), this.centerY);
                            this.path.moveTo(this.centerX + faceFrameWidth / 2.0f, this.centerY);
                            this.path.lineTo(this.centerX + (faceFrameWidth / 2.0f + 8.0f), this.centerY);

                            canvas.drawPath(this.path, this.paint);

                            this.path.reset();

                            /* color borders */
                            this.paint.setColor((int) this.faceColors[this.index] | 0xFF000000);
                            this.paint.setStrokeWidth(2.0f);

                            // The colored pass uses 7 px arms and ticks trimmed 1 px at each end,
                            // so black outlines them.
                            drawCorners(this.centerX, this.centerY, faceFrameWidth, faceFrameHeight, 7);

                            this.path.moveTo(this.centerX, this.centerY - faceFrameHeight / 2.0f - 1.0f);
                            this.path.lineTo(this.centerX, this.centerY - (faceFrameHeight / 2.0f + 8.0f) + 1.0f);
                            this.path.moveTo(this.centerX, this.centerY + faceFrameHeight / 2.0f + 1.0f);
                            this.path.lineTo(this.centerX, this.centerY + (faceFrameHeight / 2.0f + 8.0f) - 1.0f);
                            this.path.moveTo(this.centerX - faceFrameWidth / 2.0f - 1.0f, this.centerY);
                            this.path.lineTo(this.centerX - (faceFrameWidth / 2.0f + 8.0f) + 1.0f, this.centerY);
                            this.path.moveTo(this.centerX + faceFrameWidth / 2.0f + 1.0f, this.centerY);
                            this.path.lineTo(this.centerX + (faceFrameWidth / 2.0f + 8.0f) - 1.0f, this.centerY);

                            canvas.drawPath(this.path, this.paint);

                            break;
                        }

                        case 4: {
                            // keep index to draw cross-hair later
                            centerIdx = this.index;
                            break;
                        }

                        default:
                            /* no square framing */
                            break;
                        }

                        // increment index
                        this.index++;
                    }
                }
            }

            // draw cross-hair for subject AF
            if (centerIdx != -1) {
                // override index for cross-hair
                this.index = centerIdx;
                this.drawCrosshair(canvas);
            }

            // The -124 crosshair is drawn only when zoomMode is 1.
            if (focusIdx != -1 && this.zoomMode == 1) {
                this.index = focusIdx;
                this.drawCrosshair(canvas);
            }

            /* burst recording notice */
            if (this.recordingBurst) {
                // The text size is set to 20 first, so measureText gives the width at size 20.
                // Multiplying 20 by target width ÷ measured width gives the size that makes the
                // text fill 80% of the scaled layout width. Example: a target of 400 and a
                // measured 200 gives 40, which the cap below lowers to 30.
                final String text = this.getResources().getString(R.string.rec_during_burst);
                this.paint.reset();
                this.paint.setTextSize(20);
                final float ratio;
                if (ScreenScale.isLargeLayout()) {
                    ratio = (float) (20.0 * (ScreenScale.getScaledValue(ScaleValuesTertiary.LARGE_LAYOUT) * 0.8)
                            / this.paint.measureText(text));
                } else {
                    ratio = (float) (20.0 * (ScreenScale.getScaledValue(ScaleValuesTertiary.DEFAULT_LAYOUT) * 0.8)
                            / this.paint.measureText(text));
                }

                final float fontSize = ratio > 30f ? 30f : ratio;
                this.paint.setTextSize(fontSize);
                // getTextBounds is relative to the baseline. The offset centers the text
                // horizontally and puts the baseline previewRect.top + 10 px above the surface
                // bottom. Example: surface height 720 with top 60 gives a baseline at 650.
                this.paint.getTextBounds(text, 0, text.length(), this.textRect);
                this.textRect.offset(this.surfaceRect.width() / 2 - this.textRect.width() / 2,
                        this.surfaceRect.height() - this.previewRect.top - 10);
                // Translucent black backing box behind the text.
                this.paint.setARGB(120, 0, 0, 0);

                Rect rectMarker = new Rect();
                rectMarker = this.textRect;
                // Pads the box around the text by about a quarter of the text height on each side,
                // then lifts it by the overlay's cell height.
                rectMarker.left -= this.textRect.height() / 4;
                rectMarker.top -= this.textRect.height() / 4;
                rectMarker.right += this.textRect.height() / 4;
                rectMarker.bottom += this.textRect.height() / 4;
                rectMarker.offset(0, -this.overlay.getCellHeight());
                canvas.drawRect(rectMarker, this.paint);

                // Opaque white text drawn over the dark box.
                this.paint.setColor(0xFFFFFFFF);

                /* draw text */
                canvas.drawText(text, rectMarker.left + (this.textRect.width() - this.paint.measureText(text)) / 2,
                        rectMarker.bottom - this.textRect.height() / 3.0f, this.paint);
            }

            /* draw aux panel */
            if (this.showAux && this.zoomMode == 1
                    && this.displayMode == 1
                    && this.mode == 3) {
                this.overlay.drawPanel(canvas);
            }

            // The debug label sits at the preview's left edge, halfway down to its bottom, on a
            // box 10 px larger than the text bounds.
            if (DebugLog.isEnabled() && this.debugText != null) {
                final Rect rectDebug = new Rect();
                final int posX = this.previewRect.left;
                final int posY = this.previewRect.bottom / 2;

                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setTextSize(20);
                this.paint.setTypeface(Typeface.MONOSPACE);
                this.paint.getTextBounds(this.debugText, 0, this.debugText.length(), rectDebug);
                if (this.debugHighlight) {
                    this.paint.setColor(Color.CYAN);
                } else {
                    this.paint.setColor(Color.YELLOW);
                }
                canvas.drawRect(posX, posY, posX + rectDebug.width() + 10, posY + rectDebug.height() + 10, this.paint);

                this.paint.setColor(Color.BLACK);
                canvas.drawText(this.debugText, posX + 5, posY + rectDebug.height() + 5, this.paint);
            }
            // Posting only follows a successful lock, which unlockCanvasAndPost requires.
            this.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Update center.
     */
    private void updateCenter() {
        // Center of slot index in 0–1000 units, rounded by +0.5. Example: box 400..600 gives 500.
        this.centerX = (int) (this.scaledFaceCoords[this.index][0]
                + ((this.scaledFaceCoords[this.index][2] - this.scaledFaceCoords[this.index][0]) / 2f) + 0.5);
        this.centerY = (int) (this.scaledFaceCoords[this.index][1]
                + ((this.scaledFaceCoords[this.index][3] - this.scaledFaceCoords[this.index][1]) / 2f) + 0.5);

        if (this.mode == 3 && this.trackState == 2 && !this.forceRedraw) {
            // do nothing
        } else {
            /* scale rect in accordance with the possible aspect ratio */
            final float ratio = (float) this.getSourceWidth() / (float) this.getSourceHeight();
            if (ratio > 4f / 3f) {
                /* In cases of 16:9 and 3:2 etc. */
                this.centerY = (int) (500 + ((this.centerY - 500) * ratio) / (4f / 3f));
            } else if (ratio < 4f / 3f) {
                /* In cases of 1:1 etc. */
                this.centerX = (int) (500 + ((this.centerX - 500) * (4f / 3f)) / ratio);
            }
        }

        /* rotate */
        final int posX;
        final int posY;
        // Rotates and mirrors the 0–1000 center, then scales it into previewRect pixels. Example:
        // ROTATE_90, unmirrored, center (250, 400), preview left 160 and width 960 gives posX =
        // 160 + 960 × 600/1000 = 736.
        switch (this.orientation) {
        case ExifInterface.ORIENTATION_ROTATE_180:
            this.centerX = this.mirrored ? 1000 - this.centerX : this.centerX;
            posX = (int) (this.previewRect.left + ((float) this.previewRect.width() * (1000 - this.centerX) / 1000f));
            posY = (int) (this.previewRect.top + ((float) this.previewRect.height() * (1000 - this.centerY) / 1000f));
            break;
        case ExifInterface.ORIENTATION_ROTATE_90:
            this.centerY = this.mirrored ? 1000 - this.centerY : this.centerY;
            posX = (int) (this.previewRect.left + ((float) this.previewRect.width() * (1000 - this.centerY) / 1000f));
            posY = (int) (this.previewRect.top + ((float) this.previewRect.height() * this.centerX / 1000f));
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            this.centerY = this.mirrored ? 1000 - this.centerY : this.centerY;
            posX = (int) (this.previewRect.left + ((float) this.previewRect.width() * this.centerY / 1000f));
            posY = (int) (this.previewRect.top + ((float) this.previewRect.height() * (1000 - this.centerX) / 1000f));
            break;
        case ExifInterface.ORIENTATION_NORMAL:
        default:
            this.centerX = this.mirrored ? 1000 - this.centerX : this.centerX;
            posX = (int) (this.previewRect.left + ((float) this.previewRect.width() * this.centerX / 1000f));
            posY = (int) (this.previewRect.top + ((float) this.previewRect.height() * this.centerY / 1000f));
            break;
        }
        // Callers read these pixel values right after the call, so centerX/centerY no longer hold
        // 0–1000 units.
        this.centerX = posX;
        this.centerY = posY;
    }

    /**
     * Update aspect ratio.
     */
    private void updateDisplayRect() {
        // Does nothing before the first rotated bitmap exists, for example when the surface
        // changes before any frame arrives.
        if (this.rotatedBitmap != null) {
            int preWidth, preHeight;

            // preHeight/preWidth hold the bitmap's width/height in NORMAL and 180, and
            // height/width in 90/270.
            switch (this.orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
                preHeight = this.rotatedBitmap.getHeight();
                preWidth = this.rotatedBitmap.getWidth();
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_ROTATE_180:
            default:
                preHeight = this.rotatedBitmap.getWidth();
                preWidth = this.rotatedBitmap.getHeight();
                break;
            }

            this.previewRect.set(0, 0, preHeight, preWidth);

            // ratioWidth fits a preHeight-by-preWidth box into the surface, and ratioHeight fits
            // the swapped box. The surface width cancels out, so zoomRatio is ratioHeight ÷
            // ratioWidth. Example: NORMAL, 640x480 on a 1280x720 surface gives ratioWidth min(2,
            // 1.5) = 1.5, ratioHeight min(2.667, 1.125) = 1.125 and zoomRatio 0.75.
            final float ratioWidth = Math.min((float) this.surfaceRect.width() / preHeight, (float) this.surfaceRect.height()
                    / preWidth);
            final float ratioHeight = Math.min((float) this.surfaceRect.width() / preWidth, (float) this.surfaceRect.height()
                    / preHeight);
            this.zoomRatio = (this.surfaceRect.width() * ratioHeight) / (this.surfaceRect.width() * ratioWidth);

            switch (this.orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Example: a 480x640 rotated bitmap gives preHeight 640 and preWidth 480, scaled
                // by 1.125 to a 540x720 preview.
                this.previewRect.right = (int) (preWidth * ratioHeight);
                this.previewRect.bottom = (int) (preHeight * ratioHeight);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_ROTATE_180:
            default:
                // Example: 640x480 scaled by 1.5 gives a 960x720 preview.
                this.previewRect.right = (int) (preHeight * ratioWidth);
                this.previewRect.bottom = (int) (preWidth * ratioWidth);
                break;
            }
            // Centers the fitted rect in the surface. Example: 960 wide on 1280 gives a left
            // offset of 160.
            this.previewRect.offset((this.surfaceRect.width() - this.previewRect.width()) / 2,
                    (this.surfaceRect.height() - this.previewRect.height()) / 2);
        }
    }

    /**
     * Gets the preview rect.
     *
     * @return the preview rect
     */
    public final Rect getPreviewRect() {
        // Returns the field itself, which each redraw overwrites.
        return this.previewRect;
    }

    /**
     * Sets the orientation.
     *
     * @param value the new orientation
     */
    public final void setOverlayMode(final byte value) {
        // Takes effect at the next redraw.
        this.orientation = value;
    }

    /**
     * Sets the marker type.
     *
     * @param value the value
     * @param idx the idx
     */
    public final void setIndicator(final byte value, final int idx) {
        // idx must be 0..29.
        this.markerTypes[idx] = value;
    }

    /**
     * Sets the face count.
     *
     * @param value the new face count
     */
    public final void setIndicatorLevel(final int value) {
        // Must not exceed 30, the slot count of the face arrays.
        this.maxFaces = value;

        if (value > 0) {
            this.hasFaces = true;
        } else {
            this.hasFaces = false;
        }
    }

    /**
     * Sets the focus point.
     *
     * @param x the x
     * @param y the y
     */
    public final void setFocusPosition(final int x, final int y) {
        // Values are in 0–1000 units. A value of -1 makes redraw keep the previous
        // focusPosX/focusPosY.
        this.focusX = x;
        this.focusY = y;
    }

    /**
     * Sets the face color.
     *
     * @param value the value
     * @param idx the idx
     */
    public final void setTime(final long value, final int idx) {
        // Only the low 32 bits are used, and the alpha is forced opaque when drawn.
        this.faceColors[idx] = value;
    }

    /**
     * Sets the bitmap.
     *
     * @param value the new bitmap
     */
    public final synchronized void setBitmap(final Bitmap value) {
        // A new bitmap recycles the previous one, so callers must not use a bitmap after passing
        // its successor. A null value keeps the current bitmap but still redraws.
        if (value != null) {
            if (this.sourceBitmap != null) {
                this.sourceBitmap.recycle();
            }
            this.sourceBitmap = value;
        }
        this.redraw(this.surfaceRect);
    }

    /**
     * Sets the listener.
     *
     * @param lnr the new listener
     */
    public final void setListener(final LiveViewListener2 lnr) {
        // onScale and onTouchEvent call the listener directly, so it must be set before any touch
        // input.
        this.listener = lnr;
    }

    /**
     * Passes a value to the overlay.
     *
     * @param code the value
     */
    public final void setOverlayValue(final short code) {
        // Forwarded to the overlay, which draws it in its panel.
        this.overlay.setApertureCode(code);
    }

    /**
     * Sets the mirrored.
     *
     * @param value the new mirrored
     */
    public final void setGuideVisible(final boolean value) {
        // Controls mirroring of both the bitmap and the markers.
        this.mirrored = value;
    }

    /**
     * Sets the overlay data.
     *
     * @param value the new overlay data
     */
    public final void setData(final byte value[]) {
        // Forwarded unchanged to the overlay.
        this.overlay.setStatusBytes(value);
    }

    /**
     * Sets the face.
     *
     * @param value the value
     * @param idx the idx
     * @return true, if the face center lies outside the middle area
     */
    public final boolean updateData(final short value[], final int idx) {
        // Copies the first four entries of value into slot idx. Returns false only when the
        // integer center lies strictly between 490 and 510 on both axes. Example: (400, 400, 600,
        // 600) gives center 500 and returns false, while (100, 100, 300, 300) gives center 200 and
        // returns true.
        boolean isValid = false;

        for (int c = 0; c < 4; c++) {
            this.faceCoords[idx][c] = value[c];
        }
        final int centerX = this.faceCoords[idx][0] + (this.faceCoords[idx][2] - this.faceCoords[idx][0]) / 2;
        final int centerY = this.faceCoords[idx][1] + (this.faceCoords[idx][3] - this.faceCoords[idx][1]) / 2;
        if (490 >= centerX || centerX >= 510 || 490 >= centerY || centerY >= 510) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Gets the source width.
     *
     * @return the source width
     */
    public final int getSourceWidth() {
        // 0 when there is no bitmap, which the ratio maths above divide by.
        return this.sourceBitmap != null ? this.sourceBitmap.getWidth() : 0;
    }

    /**
     * Sets the display mode.
     *
     * @param value the new display mode
     */
    public final void setMovieState(final byte value) {
        // Read at the next redraw and by onTouchEvent.
        this.displayMode = value;
    }

    /**
     * Sets the zoom mode.
     *
     * @param value the new zoom mode
     */
    public final void setMainMode(final int value) {
        // Example: with a 240 px badge, value 10 gives a 24 px mark and any other value gives a 48
        // px mark.
        this.zoomMode = value;

        // decide area frame size
        if (value == 10) {
            this.zoomDivisor = 10;
        } else {
            this.zoomDivisor = 5;
        }
    }

    /**
     * Passes a level value to the overlay.
     *
     * @param code the value
     */
    public final void setOverlayLevel(final short code) {
        // Forwarded to the overlay.
        this.overlay.setShutterCode(code);
    }

    /**
     * Sets the burst recording.
     *
     * @param value the new burst recording
     */
    public final void setBurstRecording(final boolean value) {
        // Read at the next redraw.
        this.recordingBurst = value;
    }

    /**
     * Gets the source height.
     *
     * @return the source height
     */
    public final int getSourceHeight() {
        return this.sourceBitmap != null ? this.sourceBitmap.getHeight() : 0;
    }

    /**
     * Sets the mode.
     *
     * @param value the new mode
     */
    public final void setRecordMode(final byte value) {
        // Read at the next redraw.
        this.mode = value;
    }

    /**
     * Passes an index value to the overlay.
     *
     * @param value the value
     */
    public final void setOverlaySubValue(final int value) {
        // Forwarded to the overlay.
        this.overlay.setBatteryLevel(value);
    }

    /**
     * Sets the show aux.
     *
     * @param value the new show aux
     */
    public final void setTouchShutterState(final boolean value) {
        // Read at the next redraw.
        this.showAux = value;
    }

    /**
     * Checks if is mirrored.
     *
     * @return true, if is mirrored
     */
    public final boolean isMirrored() {
        return this.mirrored;
    }

    /**
     * Sets the paused flag and passes it to the overlay.
     *
     * @param value the new paused flag
     */
    public final void setOverlayFlag(final boolean value) {
        // Also gates mode-3 frame drawing together with detectState 0.
        this.paused = value;
        this.overlay.setShowValues(value);
    }

    /**
     * Sets the draw state.
     *
     * @param value the new draw state
     */
    public final synchronized void setConnectionState(final byte value) {
        // Redraws immediately. Values 0 and 1 hide the bitmap.
        this.drawState = value;
        this.redraw(this.surfaceRect);
    }

    /**
     * Checks if is scaling.
     *
     * @return true, if is scaling
     */
    public final boolean isScaling() {
        return this.scaling;
    }

    /**
     * Gets the orientation.
     *
     * @return the orientation
     */
    public final byte getOrientation() {
        return this.orientation;
    }

    /**
     * Sets the force redraw.
     *
     * @param value the new force redraw
     */
    public final void setTouchedAF(final boolean value) {
        // Read at the next redraw.
        this.forceRedraw = value;
    }

    /**
     * Sets the tracking state.
     *
     * @param value the new tracking state
     */
    public final void setLiveState(final byte value) {
        this.trackState = value;
    }

    /**
     * Sets the detection state.
     *
     * @param value the new detection state
     */
    public final void setCaptureMode(final byte value) {
        this.detectState = value;
    }

    /* ScaleGestureDetector.OnScaleGestureListener */
    @Override
    public final boolean onScale(final ScaleGestureDetector detector) {
        // The callback returns true, so the detector resets its factor and each factor is relative
        // to the last call. Subtracting 1 turns it into an increment. Example: factors 1.1 and
        // then 1.15 give a scale of 1.25, a gain of 0.25 over lastScale, and one +1 step.
        this.scale += detector.getScaleFactor() - 1;

        // Each 0.2 change reports one step and re-bases lastScale, so a long pinch gives repeated
        // steps.
        if (this.scale - this.lastScale > 0.2) {
            this.lastScale = this.scale;
            this.listener.onIndexChanged(1);
        } else if (this.scale - this.lastScale < -0.2) {
            this.lastScale = this.scale;
            this.listener.onIndexChanged(-1);
        }

        return true;
    }

    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector detector) {
        // Re-bases the step threshold at the current scale, which persists across gestures.
        this.scaling = true;
        this.lastScale = this.scale;
        return true;
    }

    /**
     * scaling stays true here and is cleared at the next ACTION_DOWN.
     */
    @Override
    public final void onScaleEnd(final ScaleGestureDetector detector) {
        /* do nothing */
    }

    /* View.OnTouchEvent */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Inactive before surfaceCreated, while previewRect is null, and in displayMode 7.
        // Returning false lets the event go elsewhere.
        if (this.previewRect != null
            && this.displayMode != 7) {
            if (this.scaleDetector != null) {
                // Every event is fed to the detector so pinches are tracked alongside taps.
                this.scaleDetector.onTouchEvent(event);
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.scaling = false;

                // Taps are reported only outside zoomMode 1 and only inside the preview.
                if (this.zoomMode != 1 && this.previewRect.left <= event.getX()
                        && event.getX() <= this.previewRect.right && this.previewRect.top <= event.getY()
                        && event.getY() <= this.previewRect.bottom) {
                    /* get the coordinates for bitmap area */
                    float x = (event.getX() - this.previewRect.left) / this.previewRect.width() * 1000;
                    float y = (event.getY() - this.previewRect.top) / this.previewRect.height() * 1000;

                    if (this.mirrored) {
                        x = 1000 - x;
                    }

                    float errorPositionX, errorPositionY;
                    // Undoes the rotation and mirroring that redraw applies to focusX/focusY, so
                    // feeding these values back through setFocusPosition reproduces the tapped
                    // point. Example: ROTATE_90 with a tap at (200, 300) reports (300, 800).
                    switch (this.orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        errorPositionX = x;
                        errorPositionY = y;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        errorPositionX = 1000 - x;
                        errorPositionY = 1000 - y;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        errorPositionX = y;
                        errorPositionY = 1000 - x;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        errorPositionX = 1000 - y;
                        errorPositionY = x;
                        break;
                    // Unknown orientations report (0, 0).
                    default:
                        errorPositionX = 0;
                        errorPositionY = 0;
                        break;
                    }

                    if (this.previewRect != null) {
                        // The cast to short truncates the fraction.
                        this.listener.onRangeChanged((short) errorPositionX, (short) errorPositionY);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /* SurfaceHolder.Callback */
    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // Stores the new size, refits the preview and the overlay layout, and redraws the whole
        // surface.
        this.surfaceRect.set(0, 0, width, height);
        this.updateDisplayRect();
        this.overlay.updateLayout(width);
        this.redraw(this.surfaceRect);
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        // Locks once only to read the surface size. Allocation happens only when the lock
        // succeeds.
        final Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            this.paint = new Paint();
            this.path = new Path();
            this.previewRect = new Rect();
            this.dirtyRect = new Rect();
            this.surfaceRect = new Rect();
            this.badgeRect = new Rect();
            this.badgeMarkRect = new Rect();
            this.textRect = new Rect();
            this.focusRect = new Rect();
            this.matrix = new Matrix();

            // Initial size, replaced by surfaceChanged.
            this.surfaceRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        // surfaceChanged starts the overlay's blink timer again.
        this.overlay.cancelRefresh();
    }

}
