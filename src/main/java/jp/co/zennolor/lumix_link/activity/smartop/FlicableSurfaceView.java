/*
 * Shows one full-size image at a time on a SurfaceView and lets the user page between neighbouring
 * items by flinging. The image can be zoomed between fit and twice that size by pinch or double
 * tap, and a zoomed image can be panned with inertia and edge snapping. Gesture callbacks and the
 * public request methods run on the caller's thread and only build RecyclableViewState requests,
 * which enqueue() filters into actionQueue; the background run() loop takes one request about
 * every 30 ms and draws its frame. Snap back, double-tap zoom, edge snap and inertia advance by
 * re-queuing the same request, while page flings draw all their frames inside one pass. Both
 * threads share the zoom, pan, base-rectangle and flag fields and the canvas field, and the
 * LargeThumbnailFlipper holding the items is null until surfaceCreated runs, so every path that
 * touches it needs the surface to exist.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamSurfaceView;

/**
 * Gestures and public requests become numbered actions that run() dispatches: 1 pinch frame, 2
 * page fling, 3 snap back, 4 unzoomed drag, 5 double-tap zoom step, 6 draw a slot, 7 and 9
 * redraws, 10 page fling while zoomed, 11 zoomed drag, 13 edge snap, 15 move to slot, 16 load
 * item, 17 refresh item, 18 apply preview bitmap, 19 clear, 21 inertia step. Any other action
 * number is taken from the queue and ignored.
 */
public final class FlicableSurfaceView extends ParamSurfaceView implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback, View.OnClickListener, Runnable
{
    /**
     * Unbounded FIFO of RecyclableViewState requests; the UI thread and the render thread both add
     * to it, run() is the only taker, and enqueue() may also remove entries the new request
     * supersedes.
     */
    private final BlockingQueue actionQueue;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private Context context;
    private LargeThumbnailFlipper flipper;
    /**
     * Product of the ScaleGestureDetector factors since the last onScaleEnd or reset, sent as the
     * total scale of each pinch frame.
     */
    private float pinchX;
    private float pinchY;
    /**
     * Set after a zoom in; onDoubleTap uses it to choose between zooming in and out, and the
     * unzoomed release path queues no settling while it is set.
     */
    private boolean zoomedIn;
    /**
     * Set once computeZoomedRect has accepted a scale on its base rectangle; while false, the next
     * call recaptures the base from the display rect and restarts from fit.
     */
    private boolean zoomActive;
    /**
     * Committed scale that scaleRectAroundCenter applies about the view centre; values above 1
     * switch drags, flings and redraws to the zoomed paths, and the resolving code in onScaleEnd
     * and case 5 pins it to 1 or 2 at the limits.
     */
    private float zoom;
    /**
     * Scale in progress relative to the base rectangle, read by computeZoomedRect; reset to 1
     * whenever a pinch or double-tap zoom is committed.
     */
    private float pendingZoom;
    /**
     * Anchor point of the pending scale, taken from the pinch focus or the double-tap position.
     */
    private float focusX;
    private float focusY;
    /**
     * Horizontal fling speed, in the detector's pixels per second, that an unzoomed fling must
     * exceed; accepted unzoomed flings are replaced by plus or minus flingSpeed, and zoomed flings
     * need at least zoomFlingSpeed.
     */
    private int flingMinVelocity;
    private int flingSpeed;
    private int zoomFlingSpeed;
    /**
     * Inertia velocity below which handleInertia treats an axis as stopped.
     */
    private int moveThreshold;
    /**
     * Slot index picked after a page fling and passed to flipper.setCurrentSlot; a load (case 16)
     * sets it back to 0.
     */
    private int dispIndex;
    private int lastSlot;
    /**
     * Value compared with the current item's getHeight() to stop a page fling towards the next
     * item and to decide load placement; set by setActiveIndex and changeActive, and -1 until
     * then.
     */
    private int activeId;

    /**
     * Margin handed to the flipper, scaled through ScreenScale from ScaleValuesSecondary.MARGIN.
     */
    public int screenMargin;
    /**
     * When set, the edge snap (action 13) moves with a speed shaped by how far it still has to go.
     */
    public boolean smoothFling;
    /**
     * Static, so the first instance decodes these and later instances reuse the same bitmaps; each
     * is decoded only while its field is still null.
     */
    public static Bitmap loadingBitmap;
    public static Bitmap errorBitmap;
    public static Bitmap playIndicatorBitmap;
    public static Bitmap movieMarkBitmap;
    public static Bitmap fileAnimationBitmap;

    /**
     * When cleared, onTouchEvent hands every event straight to the superclass, so no gesture, zoom
     * or snap logic runs.
     */
    private boolean customTouch;
    private int savedIndex;
    /**
     * Action of the request run() is working on, 0 when idle; enqueue() reads it to hold back most
     * requests during a page fling.
     */
    private int actionState;
    /**
     * getHeight() of the item that was loaded into an empty flipper; case 16 uses it to decide
     * whether a second item may fill slot 0 or slot 2.
     */
    private int lastHeight;
    private long now;
    private float spareA;
    private float spareB;
    /**
     * Last drawn rectangle of the zoomed image, the anchor computeZoomedRect scales from; left,
     * top and width all 0 means none has been captured since the last reset.
     */
    private float baseLeft;
    private float baseTop;
    private float baseWidth;
    private float baseHeight;
    /**
     * Surface size from the last surface callback; the slot rectangles and the unzoomed release
     * thresholds are measured against it.
     */
    private float viewWidth;
    private float viewHeight;
    /**
     * Offset added to the centre-scaled display rect to get where the zoomed image is drawn;
     * derived back from the drawn rectangle after every committed zoom or snap.
     */
    private float panX;
    private float panY;
    private int spareInt1;
    private int spareInt2;
    /**
     * Shared by the surface callbacks, redrawCurrent, handleInertia and run(); each user locks and
     * posts it inside one method.
     */
    private Canvas canvas;
    /**
     * Render thread running run(); setting it to null ends the loop at its next check.
     */
    private Thread thread;
    private Paint paint;
    /**
     * True from onDown until an up or cancel; while it is set, handleInertia leaves the settling
     * to the real release instead of replaying a cancel.
     */
    private boolean touchDown;
    /**
     * Set while inertia frames are being drawn; onDown then leaves touchDown unchanged.
     */
    private boolean inertiaDrawing;
    /**
     * Markers that an inertia run ended, a pinch began, or a double-tap zoom finished; the zoomed
     * release path only queues an edge snap when one of them is set, and clears all three.
     */
    private boolean inertiaDone;
    private boolean scaling;
    private boolean snapPending;
    /**
     * Time of the previous onScroll call; it starts at 0, so the first scroll of a session gets a
     * near-zero velocity.
     */
    private long lastScrollTime;
    private float lastScrollDelta;
    /**
     * Five view-sized rectangles side by side with index 2 on screen; case 16 lays new items out
     * on them.
     */
    private RectF[] slotRects;
    /**
     * Needed by toDp and toPx, so setDisplayMetrics must be called before any scroll, inertia or
     * edge snap runs.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Receives attach, detach, update and reset notices; several paths check it for null, but case
     * 2 calls update without a check, so it has to be set before page flings run.
     */
    public TabCallbacks callbacks;

    /**
     * Sets the gesture defaults, loads the shared bitmaps and wires the surface callback,
     * detectors and click listener; the flipper, paint and slot rectangles are only created in the
     * surface callbacks.
     */
    public FlicableSurfaceView(Context context)
    {
        super(context, (byte) 0);
        actionQueue = new LinkedBlockingQueue();
        pinchX = 1.0F;
        pinchY = 1.0F;
        zoomedIn = false;
        zoomActive = false;
        zoom = 1.0F;
        pendingZoom = 1.0F;
        focusX = 0.0F;
        focusY = 0.0F;
        flingMinVelocity = 1000;
        flingSpeed = 2000;
        zoomFlingSpeed = 3000;
        moveThreshold = 100;
        dispIndex = -1;
        lastSlot = 0;
        activeId = -1;
        smoothFling = true;
        screenMargin = 0;
        customTouch = true;
        savedIndex = -1;
        lastHeight = -1;
        spareA = 0.0F;
        spareB = 0.0F;
        baseLeft = 0.0F;
        baseTop = 0.0F;
        baseWidth = 0.0F;
        baseHeight = 0.0F;
        panX = 0.0F;
        panY = 0.0F;
        spareInt1 = 0;
        spareInt2 = 0;
        touchDown = false;
        inertiaDrawing = false;
        inertiaDone = false;
        scaling = false;
        snapPending = false;
        lastScrollTime = 0L;
        lastScrollDelta = 0.0F;
        this.context = context;
        ScreenScale.init(getResources().getDisplayMetrics());
        Resources resources = getResources();
        // Each bitmap is decoded only once per class, however many views are built.
        if (errorBitmap == null)
        {
            errorBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_err_img);
        }
        if (loadingBitmap == null)
        {
            loadingBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_loading_img);
        }
        if (playIndicatorBitmap == null)
        {
            playIndicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_ind_play_mark);
        }
        if (movieMarkBitmap == null)
        {
            movieMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_mark_movie_playback_down);
        }
        if (fileAnimationBitmap == null)
        {
            fileAnimationBitmap = BitmapFactory.decodeResource(resources, R.drawable.play_ind_file_animation);
        }
        if (ScreenScale.usePrimary())
        {
            screenMargin = ScreenScale.scalePrimary(ScaleValuesSecondary.MARGIN);
        } else
        {
            screenMargin = ScreenScale.scaleSecondary(ScaleValuesSecondary.MARGIN);
        }
        // Registers this view for the surface callbacks, which create the flipper and start the
        // render loop.
        getHolder().addCallback(this);
        // Created but not started here; surfaceCreated starts it the first time and builds a new
        // one after surfaceDestroyed has cleared the field, because a Thread can be started only
        // once.
        thread = new Thread(this);
        // Both detectors report back to this view; onTouchEvent feeds them every event while
        // customTouch is set.
        gestureDetector = new GestureDetector(this.context, this);
        scaleDetector = new ScaleGestureDetector(this.context, this);
        setOnClickListener(this);
        setBackgroundColor(0);
    }

    /**
     * Pixels to density-independent pixels; 30 px at density 2 gives 15. displayMetrics must
     * already be set.
     */
    private float toDp(float f)
    {
        return f / displayMetrics.density;
    }

    /**
     * Density-independent pixels to pixels; 14 at density 2 gives 28.
     */
    private float toPx(float f)
    {
        return f * displayMetrics.density;
    }

    /**
     * Returns a scaled copy of the rectangle about the view centre without changing the input:
     * each coordinate c becomes c·zoom + centre·(1 − zoom). With a 1000-px-wide view, zoom 2 and a
     * rectangle with left 100 and width 800, the offset is 500·(1 − 2) = −500, so the copy spans
     * −300 to 1300. At zoom 1 it equals the input. getWidth()/2 and getHeight()/2 are integer
     * divisions, so odd sizes lose half a pixel.
     */
    private RectF scaleRectAroundCenter(RectF rectf)
    {
        RectF rectf1 = new RectF(rectf);
        float f = getWidth() / 2 * (1.0F - zoom);
        f = rectf.left * zoom + f;
        float f1 = getHeight() / 2 * (1.0F - zoom);
        f1 = rectf.top * zoom + f1;
        rectf1.set(f, f1, rectf.width() * zoom + f, rectf.height() * zoom + f1);
        return rectf1;
    }

    /**
     * For one of the eighteen snap directions, finds where the relevant edge or corner of the
     * zoomed, panned image is now (current), where it should end up (target), and the gap on each
     * axis. onTouchEvent turns the gaps into the request's straight-line distance, and case 13
     * uses target minus current as its step direction. Directions 0–3 pull a corner to the
     * matching view corner, 4, 5, 10 and 11 move one edge to a view edge, 6–9 combine a view edge
     * with undoing the pan on the other axis, 12–15 undo the pan on one axis, and 16 and 17 undo
     * it on both.
     */
    private ZoomTarget computeTarget(int direction, LargeThumbnailState largeThumbnailState)
    {
        ZoomTarget ZoomTarget = new ZoomTarget(this, (byte) 0);
        float xDistance = 0.0F;
        float yDistance = 0.0F;
        // The unpanned rectangle at the current zoom; each case adds panX and panY to get the
        // on-screen position.
        RectF rectf = scaleRectAroundCenter(largeThumbnailState.getDisplayRect());
        switch (direction)
        {
            // Top-right corner to (width, 0), measured on both axes.
            case 0: // '\0'
                xDistance = Math.abs((rectf.right + panX) - (float)getWidth());
                yDistance = Math.abs((rectf.top + panY) - 0.0F);
                ZoomTarget.targetX = getWidth();
                ZoomTarget.targetY = 0.0F;
                ZoomTarget.currentX = rectf.right + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            case 1: // '\001'
                xDistance = Math.abs((rectf.left + panX) - 0.0F);
                yDistance = Math.abs((rectf.top + panY) - 0.0F);
                ZoomTarget.targetX = 0.0F;
                ZoomTarget.targetY = 0.0F;
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            case 2: // '\002'
                xDistance = Math.abs((rectf.right + panX) - (float)getWidth());
                yDistance = Math.abs((rectf.bottom + panY) - (float)getHeight());
                ZoomTarget.targetX = getWidth();
                ZoomTarget.targetY = getHeight();
                ZoomTarget.currentX = rectf.right + panX;
                ZoomTarget.currentY = rectf.bottom + panY;
                break;

            case 3: // '\003'
                xDistance = Math.abs((rectf.left + panX) - 0.0F);
                yDistance = Math.abs((rectf.bottom + panY) - (float)getHeight());
                ZoomTarget.targetX = 0.0F;
                ZoomTarget.targetY = getHeight();
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.bottom + panY;
                break;

            case 4: // '\004'
                // Edge-only cases like this leave xDistance at 0 and keep targetX equal to
                // currentX, so case 13's step angle is purely vertical.
                yDistance = Math.abs((rectf.top + panY) - 0.0F);
                ZoomTarget.targetX = rectf.left + panX;
                ZoomTarget.targetY = 0.0F;
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            case 5: // '\005'
                yDistance = Math.abs((rectf.bottom + panY) - (float)getHeight());
                ZoomTarget.targetX = rectf.left + panX;
                ZoomTarget.targetY = getHeight();
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.bottom + panY;
                break;

            case 6: // '\006'
                // Aiming at the unpanned left makes xDistance exactly |panX|.
                xDistance = Math.abs((rectf.left + panX) - rectf.left);
                yDistance = Math.abs((rectf.top + panY) - 0.0F);
                ZoomTarget.targetX = rectf.left;
                ZoomTarget.targetY = 0.0F;
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            case 7: // '\007'
                xDistance = Math.abs((rectf.left + panX) - rectf.left);
                yDistance = Math.abs((rectf.bottom + panY) - (float)getHeight());
                ZoomTarget.targetX = rectf.left;
                ZoomTarget.targetY = getHeight();
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.bottom + panY;
                break;

            case 8: // '\b'
                xDistance = Math.abs((rectf.right + panX) - (float)getWidth());
                yDistance = Math.abs((rectf.top + panY) - rectf.top);
                ZoomTarget.targetX = getWidth();
                ZoomTarget.targetY = rectf.top;
                ZoomTarget.currentX = rectf.right + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            case 9: // '\t'
                xDistance = Math.abs((rectf.left + panX) - 0.0F);
                yDistance = Math.abs((rectf.top + panY) - rectf.top);
                ZoomTarget.targetX = 0.0F;
                ZoomTarget.targetY = rectf.top;
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            // Horizontal only: target y equals current y, so yDistance stays 0.
            case 10: // '\n'
                xDistance = Math.abs((rectf.right + panX) - (float)getWidth());
                ZoomTarget.targetX = getWidth();
                ZoomTarget.targetY = rectf.bottom + panY;
                ZoomTarget.currentX = rectf.right + panX;
                ZoomTarget.currentY = rectf.bottom + panY;
                break;

            case 11: // '\013'
                xDistance = Math.abs((rectf.left + panX) - 0.0F);
                ZoomTarget.targetX = 0.0F;
                ZoomTarget.targetY = rectf.bottom + panY;
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.bottom + panY;
                break;

            case 12: // '\f'
                yDistance = Math.abs((rectf.top + panY) - rectf.top);
                ZoomTarget.targetX = rectf.left + panX;
                ZoomTarget.targetY = rectf.top;
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            // Same target as direction 12; the two differ only in the arrival test case 13
            // applies.
            case 13: // '\r'
                yDistance = Math.abs((rectf.top + panY) - rectf.top);
                ZoomTarget.targetX = rectf.left + panX;
                ZoomTarget.targetY = rectf.top;
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            case 14: // '\016'
                xDistance = Math.abs((rectf.left + panX) - rectf.left);
                ZoomTarget.targetX = rectf.left;
                ZoomTarget.targetY = rectf.bottom + panY;
                ZoomTarget.currentX = rectf.left + panX;
                ZoomTarget.currentY = rectf.bottom + panY;
                break;

            case 15: // '\017'
                xDistance = Math.abs((rectf.right + panX) - rectf.right);
                ZoomTarget.targetX = rectf.right;
                ZoomTarget.targetY = rectf.top + panY;
                ZoomTarget.currentX = rectf.right + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            case 16: // '\020'
                xDistance = Math.abs((rectf.right + panX) - rectf.right);
                yDistance = Math.abs((rectf.top + panY) - rectf.top);
                ZoomTarget.targetX = rectf.right;
                ZoomTarget.targetY = rectf.top;
                ZoomTarget.currentX = rectf.right + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;

            // Computes exactly what direction 16 does; case 13 tests arrival at the bottom edge
            // for 17 and at the top edge for 16.
            case 17: // '\021'
                xDistance = Math.abs((rectf.right + panX) - rectf.right);
                yDistance = Math.abs((rectf.top + panY) - rectf.top);
                ZoomTarget.targetX = rectf.right;
                ZoomTarget.targetY = rectf.top;
                ZoomTarget.currentX = rectf.right + panX;
                ZoomTarget.currentY = rectf.top + panY;
                break;
        }
        // Both gaps are 0 when the image is already in place or the direction is unknown, which
        // also avoids dividing 0 by 0; otherwise xRatio + yRatio = 1, e.g. gaps of 30 and 10 give
        // 0.75 and 0.25.
        if (xDistance == 0.0F && yDistance == 0.0F)
        {
            ZoomTarget.xRatio = 0.0F;
            ZoomTarget.yRatio = 0.0F;
            ZoomTarget.xDistance = 0.0F;
            ZoomTarget.yDistance = 0.0F;
        } else
        {
            ZoomTarget.xRatio = xDistance / (xDistance + yDistance);
            ZoomTarget.yRatio = yDistance / (xDistance + yDistance);
            ZoomTarget.xDistance = xDistance;
            ZoomTarget.yDistance = yDistance;
        }
        return ZoomTarget;
    }

    /**
     * True when the image, scaled about the centre at the current zoom with the pan ignored, is at
     * least as tall as the view, so it is snapped against the top or bottom edge rather than
     * returned to its unpanned vertical position.
     */
    private boolean isHeightFilled(LargeThumbnailState largeThumbnailState)
    {
        RectF rectf = scaleRectAroundCenter(largeThumbnailState.getDisplayRect());
        return rectf.height() >= (float)getHeight();
    }

    /**
     * Draws one inertia frame for a zoomed drag: damps the stored velocity, moves the pan, draws
     * the image, and then either ends the run or re-queues itself as action 21. Ending sets
     * inertiaDone and, when no finger is down, replays the stored MotionEvent as a cancel so that
     * onTouchEvent picks an edge snap. Returns true when the run ended.
     */
    private boolean handleInertia(RecyclableViewState state)
    {
        boolean flag = true;
        float x = state.velocityX;
        float y = state.velocityY;
        // Each frame keeps 70 % of the velocity: 1000 becomes 700, 490, 343, 240.1, 168.07,
        // 117.649 and then 82.35, which is under moveThreshold (100), so that axis stops on the
        // seventh frame.
        x = x * 0.7F;
        y = y * 0.7F;
        if (Math.abs(x) < (float)moveThreshold)
        {
            x = 0.0F;
        }
        if (Math.abs(y) < (float)moveThreshold)
        {
            y = 0.0F;
        }

        // The velocity is in dp per second from onScroll and one fiftieth of it is moved per
        // frame; 700 gives a 14 dp step, which toPx turns into 28 px at density 2.
        panX += toPx(x / 50F);
        panY += toPx(y / 50F);
        canvas = getHolder().lockCanvas();
        // Read before the canvas check because the stop test below needs the image even when no
        // canvas could be locked.
        LargeThumbnailState largestate = flipper.getCenterItem();
        if (canvas != null)
        {
            if (!flipper.isEmpty())
            {
                DebugLog.verbose("drawMode", "drawInartia2");
                inertiaDrawing = true;
                largestate = flipper.getCenterItem();
                RectF rectf = scaleRectAroundCenter(largestate.getDisplayRect());
                canvas.save();
                rectf.right = rectf.right + panX;
                rectf.left = rectf.left + panX;
                rectf.top = rectf.top + panY;
                rectf.bottom = rectf.bottom + panY;
                canvas.drawColor(0xff000000);
                canvas.drawBitmap(largestate.getBitmap(), null, rectf, paint);
                // Recording the drawn rectangle lets a later pinch or double tap scale from where
                // the image is now.
                baseLeft = rectf.left;
                baseTop = rectf.top;
                baseWidth = rectf.width() ;
                baseHeight = rectf.height();
            } else
            {
                canvas.save();
                canvas.drawColor(0xff000000);
            }
            canvas.restore();
            getHolder().unlockCanvasAndPost(canvas);
        }
        RectF rectf1 = scaleRectAroundCenter(largestate.getDisplayRect());
        // Ends early once the image is pushed mostly out of view: on a 1000-px-wide view, left
        // edge past 700 or right edge before 300, and the same 70 % and 30 % tests on the height.
        if (rectf1.left + panX > (double)getWidth() * 0.69999999999999996D || rectf1.right + panX < (double)getWidth() * 0.29999999999999999D || rectf1.top + panY > (double)getHeight() * 0.69999999999999996D || rectf1.bottom + panY < (double)getHeight() * 0.29999999999999999D)
        {
            inertiaDone = flag;
            // With the finger still down the cancel is not replayed; the real release later finds
            // inertiaDone set and snaps.
            if (!touchDown)
            {
                inertiaDrawing = false;
                DebugLog.verbose("drawMode", "drawInartia4");
                // The payload is the move event onScroll stored and case 11 copied along; action 3
                // is ACTION_CANCEL, which onTouchEvent treats like a release.
                MotionEvent motionevent = (MotionEvent) state.payload;
                motionevent.setAction(3);
                onTouchEvent(motionevent);
            }
            return flag;
        }
        // Both axes below the threshold: the run ends the same way as above.
        if (x == 0.0F && y == 0.0F)
        {
            inertiaDone = flag;
            if (!touchDown)
            {
                inertiaDrawing = false;
                MotionEvent motionevent1 = (MotionEvent) state.payload;
                motionevent1.setAction(3);
                onTouchEvent(motionevent1);
            }
            return flag;
        } else
        {
            // Still moving: the same request goes back on the queue as action 21 carrying the
            // damped velocity for the next frame.
            state.action = 21;
            state.velocityX = x;
            state.velocityY = y;
            state.x = (int)(x / 50F);
            state.y = (int)(y / 50F);
            enqueue(state);
            return false;
        }
    }

    /**
     * Returns where the centre image is drawn for the pending scale: the base rectangle scaled by
     * pendingZoom about the focus point, kept between the display size (fit) and twice it. It may
     * rewrite pendingZoom, zoomedIn and zoomActive, so callers read those after it; prevRect is
     * the item's display rect and sets both limits.
     */
    private RectF computeZoomedRect(RectF prevRect)
    {
        RectF zoomRect = new RectF();
        // A fresh base is taken from the display rect when no zoom is active or none was recorded
        // (left, top and width all 0); this also resets the zoom fields, so the scale is measured
        // from fit.
        if (!zoomActive || baseLeft == 0.0F && baseTop == 0.0F && baseWidth == 0.0F)
        {
            baseLeft = prevRect.left;
            baseTop = prevRect.top;
            baseWidth = prevRect.width();
            baseHeight = prevRect.height();
            zoom = 1.0F;
            pendingZoom = 1.0F;
            zoomActive = false;
            zoomedIn = false;
        }
        // Scale factors, relative to the base, that give twice the display width and exactly the
        // display width; a display width of 1000 on a 1000-wide base gives 2 and 1, and on a
        // 2000-wide base after a zoom they give 1 and 0.5.
        float zoomWidthRatio = (2.0F * prevRect.width()) / baseWidth;
        float zoomHeightRatio = prevRect.width() / baseWidth;
        // Scaling about the focus: x′ = focus·(1 − s) + base·s. With base left 0, width 1000,
        // focus 500 and s = 1.5, the rectangle runs from −250 to 1250.
        float newX1 = focusX * (1.0F - pendingZoom) + baseLeft * pendingZoom;
        float newY1 = focusY * (1.0F - pendingZoom) + baseTop * pendingZoom;
        zoomRect.set(newX1, newY1, newX1 + baseWidth * pendingZoom, newY1 + baseHeight * pendingZoom);
        // Beyond twice the display width the scale is pinned at the maximum: s = 2.5 would give
        // 2500 px, so it becomes 2 (from −500 to 1500) and zoomedIn is set.
        if (zoomRect.width() > prevRect.width() * 2.0F)
        {
            // zoomed too far - snap to max zoom
            float newX2 = focusX * (1.0F - zoomWidthRatio / 1.0F) + baseLeft * zoomWidthRatio;
            float newY2 = focusY * (1.0F - zoomWidthRatio / 1.0F) + baseTop * zoomWidthRatio;
            zoomRect.set(newX2, newY2, newX2 + baseWidth * zoomWidthRatio, newY2 + baseHeight * zoomWidthRatio);
            pendingZoom = zoomWidthRatio;
            zoomedIn = true;
        } else
        {
            // Narrower than the display: the image snaps back to fit, the zoom state is cleared
            // and the method returns before zoomActive is set, so the next call recaptures the
            // base.
            if (zoomRect.width() < prevRect.width())
            {
                // zoomed too far out - snap to min zoom (fit)
                float newX3 = focusX * (1.0F - zoomHeightRatio / 1.0F) + baseLeft * zoomHeightRatio;
                float newY3 = focusY * (1.0F - zoomHeightRatio / 1.0F) + baseTop * zoomHeightRatio;
                zoomRect.set(newX3, newY3, newX3 + baseWidth * zoomHeightRatio, newY3 + baseHeight * zoomHeightRatio);
                pendingZoom = zoomHeightRatio;
                zoomedIn = false;
                zoomActive = false;
                return zoomRect;
            }
        }
        // Within range, or pinned at the maximum, the base is kept for the next frame.
        zoomActive = true;
        return zoomRect;
    }

    private void notifyItemAttached(ContentItem contentitem)
    {
        if (callbacks != null)
        {
            callbacks.onAttach(contentitem);
        }
    }

    /**
     * Adds a request to actionQueue after pruning what it supersedes. The checks sit inside the
     * loop over queued entries, so on an empty queue the request is added with no filtering at
     * all. Removing entries during the iteration is allowed because LinkedBlockingQueue iterators
     * are weakly consistent, and put does not block on this unbounded queue. Both the UI thread
     * and the render thread call this.
     */
    private void enqueue(RecyclableViewState requ)
    {
        for (Object queued : actionQueue)
        {
            RecyclableViewState requ1 = (RecyclableViewState) queued;
            // while a fling runs, only loading and redraw requests are accepted
            if ((actionState == 2 || actionState == 10) && requ.action != 16 && requ.action != 17 && requ.action != 18 && requ.action != 7 && requ.action != 13 && requ.action != 9)
            {
                return;
            }
            // For any other new request, queued entries are removed unless they are loads,
            // refreshes, previews, redraw 7, snap back 3, edge snap 13 or page fling 2, and a new
            // redraw 9 removes nothing. A queue holding [4, 9] that receives a new drag step 4
            // ends up as [4]; pending inertia frames (21) and zoomed drags (11) are removed the
            // same way.
            if (requ.action != 18 && requ.action != 17 && requ.action != 16)
            {
                // drop pending requests that the new one supersedes
                if (requ1.action != 16 && requ1.action != 17 && requ1.action != 18 && requ1.action != 7 && requ1.action != 3 && requ1.action != 13 && requ1.action != 2 && requ.action != 9)
                {
                    actionQueue.remove(requ1);
                }
                continue;
            }
            // A new load, refresh or preview is appended as soon as the first queued entry has
            // passed the fling check.
            try
            {
                actionQueue.put(requ);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return;
        }
        // Reached with an empty queue or after the pruning loop has visited every entry.
        try
        {
            actionQueue.put(requ);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True when the centre-scaled image, pan ignored, is at least as wide as the view, so it is
     * snapped against the left or right edge rather than returned to its unpanned horizontal
     * position.
     */
    private boolean isWidthFilled(LargeThumbnailState largeThumbnailState)
    {
        RectF rectf = scaleRectAroundCenter(largeThumbnailState.getDisplayRect());
        return rectf.width() >= (float)getWidth();
    }

    /**
     * Draws the flipper's current layout, or black when it holds nothing, and then reports the
     * current item through callbacks; neither happens when the surface cannot be locked. Used by
     * surfaceChanged and by action 7.
     */
    private void redrawCurrent()
    {
        canvas = getHolder().lockCanvas();
        if (canvas != null)
        {
            if (!flipper.isEmpty())
            {
                flipper.drawLayout(canvas);
            } else
            {
                canvas.drawColor(0xff000000);
            }
            getHolder().unlockCanvasAndPost(canvas);
            notifyItemAttached(flipper.getCurrentItem());
        }
    }

    /**
     * Returns every zoom, pinch, pan and gesture flag to the unzoomed state and moves the focus to
     * the view centre (integer halves of the size). run() calls it when a page fling completes, so
     * the new page starts at fit.
     */
    private void resetZoom()
    {
        zoom = 1.0F;
        pendingZoom = 1.0F;
        pinchX = 1.0F;
        pinchY = 1.0F;
        zoomedIn = false;
        focusX = getWidth() / 2;
        focusY = getHeight() / 2;
        touchDown = false;
        inertiaDone = false;
        scaling = false;
        snapPending = false;
        panX = 0.0F;
        panY = 0.0F;
        baseLeft = 0.0F;
        baseTop = 0.0F;
        baseWidth = 0.0F;
        baseHeight = 0.0F;
        spareInt2 = 0;
        spareInt1 = 0;
    }

    /**
     * Clears only the pan and the base rectangle and leaves zoom as it is; case 3 uses it once a
     * snap back lands.
     */
    private void resetPan()
    {
    	panX =0f;
        panY =0f;
        baseLeft = 0.0F;
        baseTop = 0.0F;
        baseWidth = 0.0F;
        baseHeight = 0.0F;
        spareInt2 = 0;
        spareInt1 = 0;
    }

    /**
     * Empties the flipper if it has been created yet, then queues a redraw (9) so the surface is
     * repainted in its emptied state.
     */
    private void clearFlipper()
    {
        if (flipper != null)
        {
            flipper.clear();
        }
        RecyclableViewState requeststate = RecyclableViewState.obtain();
        requeststate.action = 9;
        enqueue(requeststate);
    }

    /**
     * Lays five view-sized rectangles side by side, offset by (i − 2) view widths; with a 1080-px
     * view, slot 0 starts at −2160, slot 2 at 0 (on screen) and slot 3 at 1080.
     */
    private void buildSlotRects()
    {
        slotRects = new RectF[5];
        for (int i = 0; i < 5; i++)
        {
            slotRects[i] = new RectF((float)(i - 2) * viewWidth, 0.0F, (float)(i- 2)  * viewWidth + viewWidth, viewHeight);
        }
    }

    public final LargeThumbnailFlipper getFlipper()
    {
        return  flipper;
    }

    /**
     * Needs the flipper from surfaceCreated; the stored value is where a page fling to the next
     * item stops.
     */
    public final void setActiveIndex(int i)
    {
        activeId = i;
        flipper.setEndIndex(i);
    }

    public final void setDisplayMetrics(DisplayMetrics displaymetrics)
    {
        displayMetrics = displaymetrics;
    }

    /**
     * Negative indices are ignored, and an index past the end throws from List.get on the caller's
     * thread. Case 16 casts the element to ContentItem.
     */
    public final void requestLoadAt(List list, int i)
    {
        if (i >= 0)
        {
            RecyclableViewState requeststate = RecyclableViewState.obtain();
            requeststate.action = 16;
            requeststate.payload = list.get(i);
            enqueue(requeststate);
        }
    }

    /**
     * Case 17 later reloads the image through the item's LargeThumbnailState tag and queues a
     * redraw; a null item is ignored there.
     */
    public final void requestRefresh(ContentItem contentitem)
    {
        RecyclableViewState requeststate = RecyclableViewState.obtain();
        requeststate.action = 17;
        requeststate.payload = contentitem;
        enqueue(requeststate);
    }

    public final void setCallbacks(TabCallbacks tabcallbacks)
    {
        callbacks = tabcallbacks;
    }

    /**
     * Case 18 applies the preview's bitmap to the item's tagged state; items that never went
     * through a load have no tag and are skipped.
     */
    public final void requestImageUpdate(CameraItemPreview cameraItemPreview)
    {
        RecyclableViewState requeststate = RecyclableViewState.obtain();
        requeststate.action = 18;
        requeststate.payload = cameraItemPreview;
        enqueue(requeststate);
    }

    /**
     * Turning this off hands every touch straight to the superclass, with no gestures, zoom or
     * snapping.
     */
    public final void setCustomTouch(boolean flag)
    {
        customTouch = flag;
    }

    /**
     * The redraw request from clearFlipper is queued first, then zoom and pan are reset on the
     * caller's thread while run() may already be drawing.
     */
    public final void resetAll()
    {
        clearFlipper();
        resetZoom();
        resetPan();
    }

    /**
     * Acts only when callbacks are set; otherwise activeId keeps its old value. It reports the
     * current item and, when that item's getHeight() equals the old activeId, asks
     * callbacks.update for the index one past the flipper's highest before the end value moves to
     * i.
     */
    public final void changeActive(int i)
    {
        if (callbacks != null)
        {
            callbacks.onAttach(flipper.getCurrentItem());
            if (flipper.getCurrentItem().getHeight() == activeId)
            {
                callbacks.update(flipper.getHighestIndex() + 1, 0);
            }
            activeId = i;
        }
    }

    @Override
    public final void onClick(View view)
    {
    }

    /**
     * Toggles between fit and twice the fit size by queuing an animated zoom (action 5) around the
     * tap point. The target scale is relative to the base: with display width 1000 and an unzoomed
     * 1000-wide base the targets are 2 for zooming in and 1 for out, and once zoomed to a
     * 2000-wide base, zooming out targets 0.5. Returns false without queuing anything when the
     * flipper is empty.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent motionevent)
    {
        if (flipper.isEmpty())
        {
            return false;
        }
        RectF rectf = flipper.getCenterItem().getDisplayRect();
        // The base is taken from the display rect only when left and top are both 0, which is the
        // reset state.
        if (baseLeft == 0.0F && baseTop == 0.0F)
        {
            baseLeft = rectf.left;
            baseTop = rectf.top;
            baseWidth = rectf.width() ;
            baseHeight = rectf.height();
        }
        float f1 = (2.0F * rectf.width()) / baseWidth;
        float f3 = rectf.width() / baseWidth;
        byte byte0;
        float f;
        if (zoomedIn)
        {
            zoomedIn = false;
            byte0 = 1;
            f = f3;
        } else
        {
            byte0 = 2;
            zoomedIn = true;
            f = f1;
        }
        // Option 1 makes case 5 shrink in steps of 0.2 and option 2 makes it grow; the event is
        // carried along so case 5 can replay it as a cancel when the animation ends.
        RecyclableViewState requeststate = new RecyclableViewState();
        requeststate.action = 5;
        requeststate.option = byte0;
        requeststate.payload = motionevent;
        requeststate.scaleX = f;
        requeststate.scaleY = f;
        requeststate.x = (int)motionevent.getX();
        requeststate.y = (int)motionevent.getY();
        enqueue(requeststate);
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionevent)
    {
        return true;
    }

    /**
     * Returning true makes GestureDetector keep reporting scroll, fling and tap callbacks for this
     * gesture; touchDown is left alone while inertia frames are drawing.
     */
    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        if (!inertiaDrawing)
        {
            DebugLog.info("drawMode", "onDown Called");
            touchDown = true;
        }
        return true;
    }

    /**
     * Turns a mostly horizontal fling into a page change when at least two items are loaded.
     * Unzoomed, the speed must exceed 1000 and is then replaced by ±2000 (action 2), so −1500
     * becomes −2000 and 800 is rejected; zoomed, it must reach 3000 and keeps its value (action
     * 10). In run(), negative velocity leads to the next item and positive to the previous one.
     * Returns true only when a request was queued.
     */
    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        boolean flag = false;
        if (flipper.getCount() >= 2)
        {
            motionevent1.getX();
            motionevent.getX();
            // Vertical-dominant flings are ignored; equal speeds count as horizontal.
            if (!(Math.abs(f) < Math.abs(f1)))
            {
                RecyclableViewState requeststate = RecyclableViewState.obtain();
                if (zoom > 1.0F)
                {
                    // Zoomed flings slower than zoomFlingSpeed in either direction are left to the
                    // drag and snap logic.
                    if (f < 0.0F && Math.abs(f) < (float)zoomFlingSpeed || f > 0.0F && Math.abs(f) < (float)zoomFlingSpeed)
                    {
                        return flag;
                    }
                    requeststate.action = 10;
                } else
                {
                    if (f < 0.0F && Math.abs(f) > (float)flingMinVelocity)
                    {
                        f = -flingSpeed;
                    } else
                    {
                        // Reached for positive or zero velocity; zero, or a speed not above
                        // flingMinVelocity, is rejected here.
                        if (!(f > 0.0F) || !(Math.abs(f) > (float)flingMinVelocity))
                        {
                            DebugLog.verbose("drawMode", "onFling Called reject_Fling_Velocity");
                            return flag;
                        }
                        f = flingSpeed;
                    }
                    requeststate.action = 2;
                }
                requeststate.velocityX = f;
                requeststate.velocityY = f1;
                enqueue(requeststate);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent)
    {
        // A long press is forwarded to callbacks.reset when callbacks are set.
        if (callbacks != null)
        {
            callbacks.reset();
        }
    }

    /**
     * Multiplies each reported factor into pinchX and pinchY, so the request carries the total
     * scale since the pinch began; factors 1.1 and 1.1 give 1.21. Each call queues a draw-only
     * frame (action 1), and the zoom is committed later in onScaleEnd. The focus sent is the one
     * fixed in onScaleBegin.
     */
    @Override
    public final boolean onScale(ScaleGestureDetector scalegesturedetector)
    {
        pinchX = pinchX * scalegesturedetector.getScaleFactor();
        pinchY = pinchY * scalegesturedetector.getScaleFactor();
        RecyclableViewState requeststate = new RecyclableViewState();
        requeststate.action = 1;
        requeststate.x = (int)focusX;
        requeststate.y = (int)focusY;
        requeststate.scaleX = pinchX;
        requeststate.scaleY = pinchY;
        enqueue(requeststate);
        return true;
    }

    /**
     * Fixes the anchor for the whole pinch, truncated to whole pixels, and sets scaling so that
     * the release after the pinch triggers an edge snap.
     */
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scalegesturedetector)
    {
    	focusX = (int)scalegesturedetector.getFocusX();
    	focusY = (int) scalegesturedetector.getFocusY();
        scaling = true;
        return true;
    }

    /**
     * Commits a pinch on the UI thread: folds pendingZoom into zoom, recomputes the final
     * rectangle, converts it into the pan offsets the zoomed drawing paths use, makes it the new
     * base, and resets pinchX, pinchY and pendingZoom to 1. Returns early, committing nothing,
     * when there is no centre item or display rect.
     */
    @Override
    public final void onScaleEnd(ScaleGestureDetector scalegesturedetector)
    {
        LargeThumbnailState largestate = flipper.getCenterItem();
        float f;
        float f1;
        if (largestate == null || largestate.getDisplayRect() == null)
        {
            DebugLog.error("Draw Zoom", "view is null");
            return;
        }
        RectF rectf = largestate.getDisplayRect();
        // Scale ratios for twice the display width and for fit, relative to the current base, as
        // in computeZoomedRect.
        f1 = (2.0F * rectf.width()) / baseWidth;
        f = rectf.width() / baseWidth;
        // zoom becomes 2 if the pinch reached the maximum ratio or the product is at least 2,
        // becomes 1 if the pinch fell to fit or the product is at most 1, and otherwise stays the
        // product, e.g. 1 × 1.5 = 1.5.
        zoom = pendingZoom * zoom;
        if (pendingZoom >= f1 || zoom >= 2.0F)
        {
            zoom = 2.0F;
        } else
        if (pendingZoom <= f || zoom <= 1.0F)
        {
            zoom = 1.0F;
        }
        // Uses the pendingZoom and focus left by the last pinch frame run() drew, so the committed
        // rectangle is worked out the same way as that frame.
        RectF zoomedRect = computeZoomedRect(rectf);
        // The pan is the gap between the committed rectangle and the centre-scaled one at the new
        // zoom. With a 1000-px view, display rect 0–1000 and zoom 1.5, the centre-scaled rect
        // spans −250 to 1250; focus 300 with s = 1.5 gives −150 to 1350, so panX = 1350 − 1250 =
        // 100.
        panX = zoomedRect.right - scaleRectAroundCenter(largestate.getDisplayRect()).right;
        panY = zoomedRect.top - scaleRectAroundCenter(largestate.getDisplayRect()).top;
        pinchX = 1.0F;
        pinchY = 1.0F;
        pendingZoom = 1.0F;
        baseLeft = zoomedRect.left;
        baseTop = zoomedRect.top;
        baseWidth = zoomedRect.width();
        baseHeight = zoomedRect.height();
    }

    /**
     * Turns a drag step into either a zoomed pan with a velocity for inertia (action 11) or an
     * unzoomed page drag (action 4). The velocity is the step in dp divided by the seconds since
     * the previous scroll: 20 px at density 2 over 20 ms is 10 dp / 0.02 s = 500 dp/s, doubled to
     * 1000. Returns false only when there is no centre item.
     */
    @Override
    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        if (flipper.getCenterItem() == null)
        {
            return false;
        }
        DebugLog.verbose("drawMode", "Called Scroll");
        now = System.currentTimeMillis();
        float f3 = ((float)(now - lastScrollTime)) / 1000F;
        float f2;
        float f4 = 0.0F;
        // Two calls in the same millisecond give zero elapsed time, so the velocity stays 0
        // instead of dividing by zero; speeds under 10 dp/s are also treated as 0.
        if (f3 > 0.0F)
        {
            f2 = toDp(f) / f3;
            float f5 = toDp(f1) / f3;
            if (Math.abs(f2) < 10F)
            {
                f2 = 0.0F;
            }
            if (!(Math.abs(f5) < 10F))
            {
                f4 = f5;
            }
        } else
        {
            f2 = 0.0F;
        }
        lastScrollTime = now;
        lastScrollDelta = f3;
        float velocityX = f2 * 2.0F;
        float velocityY = f4 * 2.0F;
        RecyclableViewState requeststate = RecyclableViewState.obtain();
        // Above zoom 1 the drag pans the image; otherwise it drags the row of pages.
        if (zoom > 1.0F)
        {
            DebugLog.verbose("drawMode", "Called Velocity Scroll");
            requeststate.action = 11;
            // GestureDetector's distances are the previous position minus the current one, so the
            // sign is flipped to follow the finger; x and y hold one fiftieth of the velocity, the
            // dp step case 11 pans by.
            requeststate.velocityX = -velocityX;
            requeststate.velocityY = -velocityY;
            requeststate.payload = motionevent1;
            requeststate.x = (int)(requeststate.velocityX / 50F);
            requeststate.y = (int)(requeststate.velocityY / 50F);
            requeststate.scaleX = zoom;
            requeststate.focusX = focusX;
            requeststate.focusY = focusY;
            enqueue(requeststate);
        } else
        {
            requeststate.action = 4;
            // Unzoomed, the raw pixel step with its sign flipped drives flipper.drawScroll.
            requeststate.x = -(int)f;
            requeststate.scaleX = zoom;
            requeststate.focusX = focusX;
            requeststate.focusY = focusY;
            enqueue(requeststate);
        }
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent)
    {
    }

    /**
     * For a current item whose getKind() is 1, a confirmed single tap is reported to
     * callbacks.onDetach when callbacks are set. Any tap with a current item is consumed; without
     * one it returns false.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        if (flipper.getCurrentItem() == null)
        {
            return false;
        }
        if (flipper.getCurrentItem().getKind() == 1)
        {
            if (callbacks != null)
            {
                callbacks.onDetach(flipper.getCurrentItem());
            }
            RectF rectf = flipper.getMarkRect();
            if (rectf != null && rectf.left < motionevent.getX() && rectf.right > motionevent.getX() && rectf.top > motionevent.getY() && rectf.bottom < motionevent.getY() && callbacks != null)
            {
                callbacks.onDetach(flipper.getCurrentItem());
            }
        }
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }

    /**
     * Passes each event to the gesture and scale detectors and, on a release (ACTION_UP 1 or
     * ACTION_CANCEL 3) the detector did not consume, decides how the image settles: a snap back or
     * page fling when unzoomed, or an edge snap (action 13) when zoomed. It also runs on the
     * render thread when handleInertia or the end of a double-tap zoom replays a stored event as a
     * cancel. In each chain of rules only the first match queues a request.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        if (customTouch)
        {
            boolean flag;
            if (gestureDetector != null)
            {
                flag = gestureDetector.onTouchEvent(motionevent);
                scaleDetector.onTouchEvent(motionevent);
            } else
            {
                flag = false;
            }
            // The detector handled the event, such as a down, a scroll or an accepted fling; a
            // release still clears touchDown, but no settling is queued.
            if (flag)
            {
                if (motionevent.getAction() == 3 || motionevent.getAction() == 1)
                {
                    touchDown = false;
                }
                return true;
            }
            // Settling needs a centre item with a display rect; without one the event is reported
            // as not handled.
            if (!flipper.isEmpty() && flipper.getCenterItem() != null && flipper.getCenterItem().getDisplayRect() != null)
            {
                // Unzoomed branch: the flags are cleared on any release, and nothing is queued
                // while zoomedIn is set.
                if (zoom <= 1.0F)
                {
                    if (motionevent.getAction() == 3 || motionevent.getAction() == 1)
                    {
                        touchDown = false;
                        if (inertiaDone || scaling || snapPending)
                        {
                            inertiaDone = false;
                            inertiaDrawing = false;
                            scaling = false;
                            snapPending = false;
                        }
                        if (!zoomedIn)
                        {
                            // Rules are tried in order on the centre item's display rect: four
                            // snap backs (action 3, ±3000) for an image dragged partly across the
                            // middle, then a page fling (action 2, ±9000) when the image lies
                            // wholly on one side of the centre line, then snap backs for a
                            // leftover pan, and last the vertical edge snaps 16 and 17.
                            RectF rectf = flipper.getCenterItem().getDisplayRect();
                            float f1 = (rectf.left + rectf.right) / 2.0F;
                            if (rectf.left < 0.0F && rectf.right > getWidth() / 2)
                            {
                                // Dragged left with the right edge still past the middle: snap
                                // back with positive velocity.
                                RecyclableViewState requeststate2 = RecyclableViewState.obtain();
                                requeststate2.action = 3;
                                requeststate2.velocityX = 3000F;
                                enqueue(requeststate2);
                            } else
                            if (rectf.left < viewWidth / 2.0F && rectf.right > viewWidth)
                            {
                                // Left edge before the middle and right edge beyond the view: snap
                                // back with negative velocity.
                                RecyclableViewState requeststate3 = RecyclableViewState.obtain();
                                requeststate3.action = 3;
                                requeststate3.velocityX = -3000F;
                                enqueue(requeststate3);
                            } else
                            if (rectf.right > getWidth() / 2 && f1 < getWidth() / 2)
                            {
                                // Right edge past the middle but the image's centre left of it:
                                // positive snap back.
                                RecyclableViewState requeststate4 = RecyclableViewState.obtain();
                                requeststate4.action = 3;
                                requeststate4.velocityX = 3000F;
                                enqueue(requeststate4);
                            } else
                            if (rectf.left < getWidth() / 2 && f1 > (float)(getWidth() / 2))
                            {
                                // Left edge before the middle and the image's centre right of it:
                                // negative snap back.
                                RecyclableViewState requeststate5 = RecyclableViewState.obtain();
                                requeststate5.action = 3;
                                requeststate5.velocityX = -3000F;
                                enqueue(requeststate5);
                            } else
                            if (rectf.right < viewWidth / 2.0F)
                            {
                                // Whole image left of the centre line: fling on to the next item
                                // with negative velocity rather than snapping back.
                                RecyclableViewState requeststate6 = RecyclableViewState.obtain();
                                requeststate6.action = 2;
                                requeststate6.velocityX = -9000F;
                                requeststate6.velocityY = 0.0F;
                                enqueue(requeststate6);
                            } else
                            if (rectf.left > viewWidth / 2.0F)
                            {
                                // Whole image right of the centre line: fling to the previous
                                // item.
                                RecyclableViewState requeststate7 = RecyclableViewState.obtain();
                                requeststate7.action = 2;
                                requeststate7.velocityX = 9000F;
                                requeststate7.velocityY = 0.0F;
                                enqueue(requeststate7);
                            } else
                            if (scaleRectAroundCenter(rectf).left + panX < rectf.left)
                            {
                                // A leftover pan has moved the image left of its display position:
                                // positive snap back.
                                RecyclableViewState requeststate8 = RecyclableViewState.obtain();
                                requeststate8.action = 3;
                                requeststate8.velocityX = 3000F;
                                enqueue(requeststate8);
                            } else
                            if (scaleRectAroundCenter(rectf).right + panX > rectf.right)
                            {
                                // A leftover pan has moved it right of its display position:
                                // negative snap back.
                                RecyclableViewState requeststate9 = RecyclableViewState.obtain();
                                requeststate9.action = 3;
                                requeststate9.velocityX = -3000F;
                                enqueue(requeststate9);
                            } else
                            if (scaleRectAroundCenter(rectf).top + panY > rectf.top)
                            {
                                // Image pushed down from its display position: edge snap 16 undoes
                                // the pan; the distance is the straight-line length of
                                // computeTarget's gaps, so gaps of 30 and 40 give 50.
                                RecyclableViewState requeststate10 = RecyclableViewState.obtain();
                                requeststate10.action = 13;
                                requeststate10.option = 16;
                                requeststate10.velocityX = 50F;
                                requeststate10.velocityY = -50F;
                                ZoomTarget zoomtarget = computeTarget(requeststate10.option, flipper.getCenterItem());
                                requeststate10.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                                enqueue(requeststate10);
                            } else
                            if (scaleRectAroundCenter(rectf).bottom + panY < rectf.bottom)
                            {
                                // Image pushed up: edge snap 17.
                                RecyclableViewState requeststate11 = RecyclableViewState.obtain();
                                requeststate11.action = 13;
                                requeststate11.option = 17;
                                requeststate11.velocityX = 50F;
                                requeststate11.velocityY = 50F;
                                ZoomTarget zoomtarget = computeTarget(requeststate11.option, flipper.getCenterItem());
                                requeststate11.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                                enqueue(requeststate11);
                            }
                        }
                    }
                    // Unzoomed events also reach the superclass so its own touch and click
                    // handling still sees them.
                    return super.onTouchEvent(motionevent);
                }
                // Zoomed branch: only a release following ended inertia, a pinch or a double-tap
                // zoom leads to an edge snap; a plain release goes straight to the superclass.
                if (motionevent.getAction() == 3 || motionevent.getAction() == 1)
                {
                    LargeThumbnailState largestate = flipper.getCenterItem();
                    RectF rectf1 = flipper.getCenterItem().getDisplayRect();
                    touchDown = false;

                    DebugLog.verbose("drawMode", "onTouchEvent action up ");
                    if (!inertiaDone && !scaling && !snapPending)
                    {
                        return super.onTouchEvent(motionevent);
                    }
                    inertiaDone = false;
                    inertiaDrawing = false;
                    scaling = false;
                    snapPending = false;
                    // The rules below use the edges of the centre-scaled rect plus pan and check
                    // which of them leave a gap against the view and whether the image covers the
                    // view's width and height; the first match picks the direction. Here it covers
                    // both with a gap at the right and top, so direction 0 pulls the top-right
                    // corner to the view's corner.
                    if (isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).right + panX < getWidth() && scaleRectAroundCenter(rectf1).top + panY > 0.0F)
                    {
                        RecyclableViewState requeststate = RecyclableViewState.obtain();
                        requeststate.action = 13;
                        requeststate.option = 0;
                        requeststate.velocityX = 50F;
                        requeststate.velocityY = -50F;
                        ZoomTarget zoomtarget = computeTarget(0, largestate);
                        requeststate.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate);
                    } else
                    if (isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).right + panX < getWidth() && scaleRectAroundCenter(rectf1).bottom + panY < getHeight())
                    {
                        // Covers both, gap at the right and bottom: direction 2 to the
                        // bottom-right corner.
                        RecyclableViewState requeststate1 = RecyclableViewState.obtain();
                        requeststate1.action = 13;
                        requeststate1.option = 2;
                        requeststate1.velocityX = 50F;
                        requeststate1.velocityY = 50F;
                        ZoomTarget zoomtarget = computeTarget(2, largestate);
                        requeststate1.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate1);
                    } else
                    if (isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).right + panX < getWidth() && scaleRectAroundCenter(rectf1).top + panY < 0.0F && scaleRectAroundCenter(rectf1).bottom + panY > getHeight())
                    {
                        // Covers both, gap only at the right with top and bottom outside the view:
                        // direction 10 moves horizontally.
                        RecyclableViewState requeststate2 = RecyclableViewState.obtain();
                        requeststate2.action = 13;
                        requeststate2.option = 10;
                        requeststate2.velocityX = 50F;
                        requeststate2.velocityY = 50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate2.option, largestate);
                        requeststate2.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate2);
                    } else
                    if (isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).right + panX > getWidth() && scaleRectAroundCenter(rectf1).left + panX < 0.0F && scaleRectAroundCenter(rectf1).top + panY > 0.0F)
                    {
                        // Covers both, sides outside the view, gap at the top: direction 4 lifts
                        // the top edge to 0.
                        RecyclableViewState requeststate3 = RecyclableViewState.obtain();
                        requeststate3.action = 13;
                        requeststate3.option = 4;
                        requeststate3.velocityX = 50F;
                        requeststate3.velocityY = -50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate3.option, largestate);
                        requeststate3.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate3);
                    } else
                    if (isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).right + panX > getWidth() && scaleRectAroundCenter(rectf1).left + panX < 0.0F && scaleRectAroundCenter(rectf1).bottom + panY < getHeight())
                    {
                        // Covers both, sides outside the view, gap at the bottom: direction 5
                        // lowers the bottom edge to the view bottom.
                        RecyclableViewState requeststate4 = RecyclableViewState.obtain();
                        requeststate4.action = 13;
                        requeststate4.option = 5;
                        requeststate4.velocityX = 50F;
                        requeststate4.velocityY = 50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate4.option, largestate);
                        requeststate4.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate4);
                    } else
                    if (isWidthFilled(largestate) && !isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).right + panX > getWidth() && scaleRectAroundCenter(rectf1).left + panX < 0.0F && scaleRectAroundCenter(rectf1).top + panY < scaleRectAroundCenter(rectf1).top)
                    {
                        // Covers the width but not the height, sides outside, moved above its
                        // unpanned top: direction 12 returns it vertically.
                        RecyclableViewState requeststate5 = RecyclableViewState.obtain();
                        requeststate5.action = 13;
                        requeststate5.option = 12;
                        requeststate5.velocityX = 50F;
                        requeststate5.velocityY = 50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate5.option, largestate);
                        requeststate5.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate5);
                    } else
                    if (isWidthFilled(largestate) && !isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).right + panX > getWidth() && scaleRectAroundCenter(rectf1).left + panX < 0.0F && scaleRectAroundCenter(rectf1).top + panY > scaleRectAroundCenter(rectf1).top)
                    {
                        // Same, but moved below its unpanned top: direction 13.
                        RecyclableViewState requeststate6 = RecyclableViewState.obtain();
                        requeststate6.action = 13;
                        requeststate6.option = 13;
                        requeststate6.velocityX = 50F;
                        requeststate6.velocityY = -50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate6.option, largestate);
                        requeststate6.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate6);
                    } else
                    if (isWidthFilled(largestate) && !isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).right + panX < getWidth())
                    {
                        // Covers the width only with a gap at the right: direction 8 pulls the
                        // right edge to the view edge and returns the top; the y sign follows
                        // which way the image was moved.
                        RecyclableViewState requeststate7 = RecyclableViewState.obtain();
                        requeststate7.action = 13;
                        requeststate7.option = 8;
                        if (scaleRectAroundCenter(rectf1).top + panY < scaleRectAroundCenter(rectf1).top)
                        {
                            requeststate7.velocityX = 50F;
                            requeststate7.velocityY = 50F;
                        } else
                        {
                            requeststate7.velocityX = 50F;
                            requeststate7.velocityY = -50F;
                        }
                        ZoomTarget zoomtarget = computeTarget(requeststate7.option, largestate);
                        requeststate7.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate7);
                    } else
                    if (!isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).top + panY > 0.0F)
                    {
                        // Covers the height only with a gap at the top: direction 6 lifts it to 0
                        // and returns it horizontally.
                        RecyclableViewState requeststate8 = RecyclableViewState.obtain();
                        requeststate8.action = 13;
                        requeststate8.option = 6;
                        requeststate8.velocityX = 50F;
                        requeststate8.velocityY = -50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate8.option, largestate);
                        requeststate8.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate8);
                    } else
                    if (!isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).bottom + panY < getHeight())
                    {
                        // Covers the height only with a gap at the bottom: direction 7.
                        RecyclableViewState requeststate9 = RecyclableViewState.obtain();
                        requeststate9.action = 13;
                        requeststate9.option = 7;
                        requeststate9.velocityX = 50F;
                        requeststate9.velocityY = 50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate9.option, largestate);
                        requeststate9.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate9);
                    } else
                    if (!isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).left + panX < scaleRectAroundCenter(rectf1).left)
                    {
                        // Covers the height only, moved left of its unpanned position: direction
                        // 14 returns it horizontally.
                        RecyclableViewState requeststate10 = RecyclableViewState.obtain();
                        requeststate10.action = 13;
                        requeststate10.option = 14;
                        requeststate10.velocityX = 50F;
                        requeststate10.velocityY = 50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate10.option, largestate);
                        requeststate10.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate10);
                    } else
                    if (!isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).right + panX > scaleRectAroundCenter(rectf1).right)
                    {
                        // Covers the height only, moved right of its unpanned position: direction
                        // 15.
                        RecyclableViewState requeststate11 = RecyclableViewState.obtain();
                        requeststate11.action = 13;
                        requeststate11.option = 15;
                        requeststate11.velocityX = -50F;
                        requeststate11.velocityY = 50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate11.option, largestate);
                        requeststate11.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate11);
                    } else
                    if (isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).left + panX > 0.0F && scaleRectAroundCenter(rectf1).top + panY > 0.0F)
                    {
                        // Covers both, gap at the left and top: direction 1 to the top-left
                        // corner.
                        RecyclableViewState requeststate12 = RecyclableViewState.obtain();
                        requeststate12.action = 13;
                        requeststate12.option = 1;
                        requeststate12.velocityX = -50F;
                        requeststate12.velocityY = -50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate12.option, largestate);
                        requeststate12.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate12);
                    } else
                    if (isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).left + panX > 0.0F && scaleRectAroundCenter(rectf1).bottom + panY < getHeight())
                    {
                        // Covers both, gap at the left and bottom: direction 3 to the bottom-left
                        // corner.
                        RecyclableViewState requeststate13 = RecyclableViewState.obtain();
                        requeststate13.action = 13;
                        requeststate13.option = 3;
                        requeststate13.velocityX = -50F;
                        requeststate13.velocityY = 50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate13.option, largestate);
                        requeststate13.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate13);
                    } else
                    if (isWidthFilled(largestate) && !isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).left + panX > 0.0F)
                    {
                        // Covers the width only with a gap at the left: direction 9 pulls the left
                        // edge to 0 and returns the top.
                        RecyclableViewState requeststate14 = RecyclableViewState.obtain();
                        requeststate14.action = 13;
                        requeststate14.option = 9;
                        if (scaleRectAroundCenter(rectf1).top + panY < scaleRectAroundCenter(rectf1).top)
                        {
                            requeststate14.velocityX = -50F;
                            requeststate14.velocityY = 50F;
                        } else
                        {
                            requeststate14.velocityX = -50F;
                            requeststate14.velocityY = -50F;
                        }
                        ZoomTarget zoomtarget = computeTarget(requeststate14.option, largestate);
                        requeststate14.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate14);
                    } else
                    if (isWidthFilled(largestate) && isHeightFilled(largestate) && scaleRectAroundCenter(rectf1).left + panX > 0.0F && scaleRectAroundCenter(rectf1).top + panY < 0.0F && scaleRectAroundCenter(rectf1).bottom + panY > getHeight())
                    {
                        // Covers both, gap only at the left with top and bottom outside: direction
                        // 11 moves horizontally.
                        RecyclableViewState requeststate15 = RecyclableViewState.obtain();
                        requeststate15.action = 13;
                        requeststate15.option = 11;
                        requeststate15.velocityX = -50F;
                        requeststate15.velocityY = 50F;
                        ZoomTarget zoomtarget = computeTarget(requeststate15.option, largestate);
                        requeststate15.distance = (int)Math.sqrt(zoomtarget.xDistance * zoomtarget.xDistance + zoomtarget.yDistance * zoomtarget.yDistance);
                        enqueue(requeststate15);
                    }
                }
                return super.onTouchEvent(motionevent);
            } else
            {
                return false;
            }
        } else
        {
            return super.onTouchEvent(motionevent);
        }
    }

    /**
     * Render-thread loop: wakes every 30 ms, takes at most one request and performs it, so each
     * re-queued animation step costs one wake-up, roughly 33 frames per second at most. Requests
     * other than loads are skipped while the flipper has no centre or current item. The loop ends
     * when surfaceDestroyed sets thread to null, case 10 jumps back to mainLoop, and an
     * InterruptedException from take is printed and the loop goes on.
     */
    @Override
    public final void run()
    {
        mainLoop:
        while (thread != null)
        {
            try
            {
                // The fixed sleep paces every re-queued animation, so changing it changes all of
                // their speeds.
                Thread.sleep(30L);
            }
            catch (InterruptedException interruptedexception1)
            {
                // woken early; go on with the queue
            }
            try
            {
                // Idle resets actionState to 0, which lifts enqueue's fling filter.
                if (actionQueue.isEmpty())
                {
                    actionState = 0;
                    continue;
                }
                RecyclableViewState requeststate = (RecyclableViewState)actionQueue.take();
                // A load (16) is let through with nothing displayed, since it is how the first
                // item arrives.
                if (requeststate.action != 16 && (flipper.getCenterItem() == null || flipper.getCurrentItem() == null))
                {
                    actionState = 0;
                    continue;
                }
                actionState = requeststate.action;
                switch (actionState)
                {
                // Pinch frame: takes the pinch's total scale and focus and draws the centre bitmap
                // where computeZoomedRect puts it; committing is left to onScaleEnd.
                case 1: // '\001'
                    pendingZoom = requeststate.scaleX;
                    focusX = requeststate.x;
                    focusY = requeststate.y;
                    canvas = getHolder().lockCanvas();
                    if (canvas != null)
                    {
                        if (!flipper.isEmpty())
                        {
                            canvas.save();
                            canvas.drawColor(0xff000000);
                            LargeThumbnailState largestate1 = flipper.getCenterItem();
                            if (largestate1 == null)
                            {
                                DebugLog.error("Draw Zoom", "view is null");
                            }
                            RectF rectf = computeZoomedRect(largestate1.getDisplayRect());
                            canvas.drawBitmap(largestate1.getBitmap(), null, rectf, paint);
                            canvas.restore();
                        } else
                        {
                            canvas.drawColor(0xff000000);
                        }
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                    requeststate.recycle();
                    continue;

                // Page fling: draws frames in a tight loop, with no sleep between them, until
                // flingToPrevious or flingToNext reports arrival. At either end of the range the
                // request becomes a snap back (action 3) with reversed velocity and the pass ends
                // without notifying or resetting.
                case 2: // '\002'
                {
                    boolean flag1 = false;
                    boolean flag2 = false;
                    while (!flag2 && !flag1)
                    {
                        canvas = getHolder().lockCanvas();
                        if (canvas != null)
                        {
                            if (!flipper.isEmpty())
                            {
                                if (flipper.getCurrentItem() == null)
                                {
                                    requeststate.action = 3;
                                    requeststate.velocityX = -requeststate.velocityX;
                                    enqueue(requeststate);
                                    getHolder().unlockCanvasAndPost(canvas);
                                    break;
                                }
                                // Positive velocity goes to the previous item; refused when the
                                // current item's getHeight() is 0 or slot 0 is empty.
                                if (requeststate.velocityX > 0.0F)
                                {
                                    if (flipper.getCurrentItem().getHeight() == 0 || flipper.getSlot(0) == null)
                                    {
                                        requeststate.action = 3;
                                        requeststate.velocityX = -requeststate.velocityX;
                                        enqueue(requeststate);
                                        getHolder().unlockCanvasAndPost(canvas);
                                        break;
                                    }
                                    flag1 = flipper.flingToPrevious(canvas, requeststate);
                                } else
                                {
                                    // Negative velocity goes to the next item; refused when the
                                    // current item's getHeight() equals activeId or slot 2 is
                                    // empty.
                                    if (flipper.getCurrentItem().getHeight() == activeId || flipper.getSlot(2) == null)
                                    {
                                        requeststate.action = 3;
                                        requeststate.velocityX = -requeststate.velocityX;
                                        enqueue(requeststate);
                                        getHolder().unlockCanvasAndPost(canvas);
                                        break;
                                    }
                                    flag2 = flipper.flingToNext(canvas, requeststate);
                                }
                            } else
                            {
                                canvas.drawColor(0xff000000);
                            }
                            getHolder().unlockCanvasAndPost(canvas);
                        }
                    }
                    if (!flag2 && !flag1)
                    {
                        continue;
                    }
                    // Arrived: report the new current item, then, with three or fewer items
                    // loaded, ask callbacks.update for the neighbour beyond the loaded range.
                    notifyItemAttached(flipper.getCurrentItem());
                    if (flipper.getCount() <= 3)
                    {
                        if (flag1)
                        {
                            // After moving back, the index wanted is one below the lowest loaded;
                            // below 0 there is nothing to request and the fling just finishes.
                            int j1 = flipper.getLowestIndex() - 1;
                            if (j1 < 0)
                            {
                                requeststate.recycle();
                                resetZoom();
                                continue;
                            }
                            // The current slot becomes 0 with fewer than three items and 1 with
                            // three.
                            lastSlot = flipper.getCount() - 1;
                            dispIndex = 0;
                            callbacks.update(j1, 1);
                            if (flipper.getCount() < 3)
                            {
                                flipper.setCurrentSlot(dispIndex);
                            } else
                            {
                                flipper.setCurrentSlot(dispIndex + 1);
                            }
                            DebugLog.info("SurfaceViewRequ", "Right Fling");
                        } else
                        if (flag2)
                        {
                            // After moving forward, the index wanted is one past the highest
                            // loaded, passed to update with 0.
                            int k1 = flipper.getHighestIndex() + 1;
                            if (k1 < 0)
                            {
                                continue;
                            }
                            // With three items dispIndex is 2 and the current slot becomes 1; with
                            // two, both are 1.
                            dispIndex = Math.max(0, flipper.getCount() - 1);
                            lastSlot = 0;
                            callbacks.update(k1, 0);
                            if (flipper.getCount() < 3)
                            {
                                flipper.setCurrentSlot(dispIndex);
                            } else
                            {
                                flipper.setCurrentSlot(Math.max(dispIndex - 1, 0));
                            }
                            DebugLog.info("SurfaceViewRequ", "Lefet Fling");
                        }
                    }
                    // A completed page starts unzoomed.
                    requeststate.recycle();
                    resetZoom();
                    continue;
                }

                // Snap back: one frame per pass, and while drawSnapBack returns false the same
                // request is queued again. When it lands, pan and base are cleared and zoom
                // returns to 1. When no canvas can be locked, the request is not queued again.
                case 3: // '\003'
                    canvas = getHolder().lockCanvas();
                    if (canvas != null)
                    {
                        boolean flag3;
                        if (flipper.isEmpty())
                        {
                            canvas.drawColor(0xff000000);
                            flag3 = false;
                        } else
                        {
                            flag3 = flipper.drawSnapBack(canvas, requeststate);
                        }
                        getHolder().unlockCanvasAndPost(canvas);
                        if (!flag3)
                        {
                            enqueue(requeststate);
                            continue;
                        }
                        resetPan();
                        requeststate.recycle();
                        zoom = 1.0F;
                    }
                    continue;

                // Unzoomed drag: the flipper draws the step held in the request's x, and nothing
                // follows it.
                case 4: // '\004'
                    canvas = getHolder().lockCanvas();
                    if (canvas != null)
                    {
                        if (flipper.isEmpty())
                        {
                            canvas.drawColor(0xff000000);
                        } else
                        {
                            flipper.drawScroll(canvas, requeststate);
                        }
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                    continue;

                // Double-tap zoom: pendingZoom moves 0.2 towards the target on each pass and each
                // frame is drawn through computeZoomedRect about the tap point. Zooming in from 1
                // to 2 draws 1.2, 1.4, 1.6 and 1.8; at 1.8 the gap is not over 0.2, so the final
                // branch draws exactly 2. Zooming out from a 2000-wide base to 0.5 draws 0.8, then
                // 0.6, then finishes at 0.5.
                case 5: // '\005'
                    float f;
                    if (requeststate.option == 1)
                    {
                        pendingZoom = pendingZoom - 0.2F;
                    } else
                    {
                        pendingZoom = pendingZoom + 0.2F;
                    }
                    focusX = requeststate.x;
                    focusY = requeststate.y;
                    canvas = getHolder().lockCanvas();
                    if (canvas != null)
                    {
                        if (!flipper.isEmpty())
                        {
                            canvas.save();
                            LargeThumbnailState largestate2 = flipper.getCenterItem();
                            RectF rectf1 = computeZoomedRect(largestate2.getDisplayRect());
                            canvas.drawColor(0xff000000);
                            canvas.drawBitmap(largestate2.getBitmap(), null, rectf1, paint);
                            canvas.restore();
                        } else
                        {
                            canvas.drawColor(0xff000000);
                        }
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                    // Still more than one step from the target: zoom is multiplied by the pending
                    // scale and the request goes back on the queue.
                    if (Math.abs(pendingZoom - requeststate.scaleX) > 0.2F)
                    {
                        zoom = pendingZoom * zoom;
                        enqueue(requeststate);
                        continue;
                    }
                    // Final frame at exactly the target scale; for items whose getKind() is 1 the
                    // flipper's mark is drawn on top, with drawMark when getSortOrder() is 0 and
                    // drawMarkInRect otherwise.
                    pendingZoom = requeststate.scaleX;
                    canvas = getHolder().lockCanvas();
                    if (canvas != null)
                    {
                        if (!flipper.isEmpty())
                        {
                            canvas.save();
                            LargeThumbnailState largestate5 = flipper.getCenterItem();
                            RectF rectf5 = largestate5.getDisplayRect();
                            RectF rectf4 = computeZoomedRect(rectf5);
                            canvas.drawColor(0xff000000);
                            canvas.drawBitmap(largestate5.getBitmap(), null, rectf4, paint);
                            if (pendingZoom == requeststate.scaleX && flipper.getCurrentItem().getKind() == 1)
                            {
                                if (flipper.getCurrentItem().getSortOrder() == 0)
                                {
                                    flipper.drawMark(canvas);
                                } else
                                {
                                    flipper.drawMarkInRect(canvas, flipper.getCenterItem().getDisplayRect());
                                }
                            }
                            canvas.restore();
                            // zoom is settled as in onScaleEnd: 2 with zoomedIn at or past the
                            // maximum ratio, 1 at or below fit, and otherwise the pending value,
                            // which is logged as an error.
                            f = (2.0F * rectf5.width()) / baseWidth;
                            float f2 = rectf5.width() / baseWidth;
                            if (pendingZoom >= f || zoom >= 2.0F)
                            {
                                zoom = 2.0F;
                                zoomedIn = true;
                            } else
                            if (pendingZoom <= f2 || zoom <= 1.0F)
                            {
                                zoom = 1.0F;
                                zoomedIn = false;
                            } else
                            {
                                zoom = pendingZoom;
                                DebugLog.error("FlicableSurfaceView", "Draw ZoomImg MaxZooming is none");
                            }
                            // As in onScaleEnd, the final rectangle becomes the pan offsets and
                            // the new base, and pinch and pending scales return to 1.
                            panX = rectf4.right - scaleRectAroundCenter(largestate5.getDisplayRect()).right;
                            panY = rectf4.top - scaleRectAroundCenter(largestate5.getDisplayRect()).top;
                            pinchX = 1.0F;
                            pinchY = 1.0F;
                            pendingZoom = 1.0F;
                            baseLeft = rectf4.left;
                            baseTop = rectf4.top;
                            baseWidth = rectf4.width();
                            baseHeight = rectf4.height();
                            // snapPending together with the replayed cancel makes onTouchEvent
                            // pick an edge snap for the new zoom at once, from this thread; the
                            // payload has to be the MotionEvent onDoubleTap stored.
                            snapPending = true;
                            MotionEvent motionevent = (MotionEvent)requeststate.payload;
                            motionevent.setAction(3);
                            onTouchEvent(motionevent);
                        } else
                        {
                            canvas.drawColor(0xff000000);
                        }
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                    requeststate.recycle();
                    continue;

                // Draws the flipper at the slot given by option and reports the current item.
                case 6: // '\006'
                    canvas = getHolder().lockCanvas();
                    if (canvas != null)
                    {
                        if (!flipper.isEmpty())
                        {
                            flipper.drawAtSlot(canvas, requeststate.option);
                        } else
                        {
                            canvas.drawColor(0xff000000);
                        }
                        getHolder().unlockCanvasAndPost(canvas);
                        notifyItemAttached(flipper.getCurrentItem());
                    }
                    continue;

                // Layout redraw plus attach notice; a load into a flipper that already holds three
                // or more items queues it.
                case 7: // '\007'
                    redrawCurrent();
                    continue;

                // Plain redraw: when zoomed, only the centre bitmap at its centre-scaled, panned
                // position; otherwise flipper.drawItems. No attach notice is sent.
                case 9: // '\t'
                    if (zoom > 1.0F)
                    {
                        canvas = getHolder().lockCanvas();
                        if (canvas != null)
                        {
                            if (flipper.isEmpty())
                            {
                                canvas.save();
                                canvas.drawColor(0xff000000);
                            } else
                            {
                                LargeThumbnailState largestate3 = flipper.getCenterItem();
                                RectF rectf2 = scaleRectAroundCenter(largestate3.getDisplayRect());
                                canvas.save();
                                rectf2.right = rectf2.right + panX;
                                rectf2.left = rectf2.left + panX;
                                rectf2.top = rectf2.top + panY;
                                rectf2.bottom = rectf2.bottom + panY;
                                canvas.drawColor(0xff000000);
                                canvas.drawBitmap(largestate3.getBitmap(), null, rectf2, paint);
                            }
                            canvas.restore();
                            getHolder().unlockCanvasAndPost(canvas);
                        }
                        requeststate.recycle();
                    } else
                    {
                        canvas = getHolder().lockCanvas();
                        if (canvas != null)
                        {
                            if (flipper.isEmpty())
                            {
                                canvas.drawColor(0xff000000);
                            } else
                            {
                                flipper.drawItems(canvas);
                            }
                            getHolder().unlockCanvasAndPost(canvas);
                            requeststate.recycle();
                        }
                    }
                    continue;

                // Page fling from a zoomed view: like case 2, but it re-checks the current item
                // before every frame and returns to the main loop if it is gone, and the attach
                // notice checks callbacks first. It finishes with resetZoom, so the new page is
                // shown unzoomed.
                case 10: // '\n'
                {
                    boolean flag1 = false;
                    boolean flag2 = false;
                    while (!flag2 && !flag1)
                    {
                        if (flipper.getCurrentItem() == null)
                        {
                            continue mainLoop;
                        }
                        canvas = getHolder().lockCanvas();
                        if (canvas != null)
                        {
                            if (!flipper.isEmpty())
                            {
                                canvas.save();
                                if (requeststate.velocityX > 0.0F)
                                {
                                    if (flipper.getCurrentItem().getHeight() != 0 && flipper.getSlot(0) != null)
                                    {
                                        flag1 = flipper.flingToPrevious(canvas, requeststate);
                                    } else
                                    {
                                        requeststate.action = 3;
                                        requeststate.velocityX = -requeststate.velocityX;
                                        enqueue(requeststate);
                                        getHolder().unlockCanvasAndPost(canvas);
                                        continue mainLoop;
                                    }
                                } else
                                if (flipper.getCurrentItem().getHeight() != activeId && flipper.getSlot(2) != null)
                                {
                                    flag2 = flipper.flingToNext(canvas, requeststate);
                                } else
                                {
                                    requeststate.action = 3;
                                    requeststate.velocityX = -requeststate.velocityX;
                                    enqueue(requeststate);
                                    getHolder().unlockCanvasAndPost(canvas);
                                    continue mainLoop;
                                }
                            } else
                            {
                                canvas.drawColor(0xff000000);
                            }
                            getHolder().unlockCanvasAndPost(canvas);
                        }
                    }
                    if (callbacks != null)
                    {
                        callbacks.onAttach(flipper.getCurrentItem());
                    }
                    if (flipper.getCount() <= 3)
                    {
                        if (flag1)
                        {
                            // With three or fewer items loaded, the neighbour beyond the loaded
                            // range is requested as in case 2, and an index below 0 skips the
                            // request.
                            int k = flipper.getLowestIndex() - 1;
                            if (k >= 0)
                            {
                                lastSlot = flipper.getCount() - 1;
                                dispIndex = 0;
                                callbacks.update(k, 1);
                                if (flipper.getCount() < 3)
                                {
                                    flipper.setCurrentSlot(dispIndex);
                                } else
                                {
                                    flipper.setCurrentSlot(dispIndex + 1);
                                }
                            }
                        } else
                        if (flag2)
                        {
                            int l = flipper.getHighestIndex() + 1;
                            if (l >= 0)
                            {
                                dispIndex = Math.max(0, flipper.getCount() - 1);
                                lastSlot = 0;
                                callbacks.update(l, 0);
                                if (flipper.getCount() < 3)
                                {
                                    flipper.setCurrentSlot(dispIndex);
                                } else
                                {
                                    flipper.setCurrentSlot(Math.max(dispIndex - 1, 0));
                                }
                            }
                        }
                    }
                    requeststate.recycle();
                    resetZoom();
                    continue;
                }

                // Zoomed drag step: adds the step (velocity/50, in dp) to the pan, draws the image
                // there, records it as the base, then starts inertia by queuing action 21 with the
                // same velocity and event. While scroll events keep arriving, each new drag step's
                // enqueue removes a still-queued inertia frame.
                case 11: // '\013'
                {
                    panX = panX + toPx((float) requeststate.x);
                    panY = panY + toPx((float) requeststate.y);
                    canvas = getHolder().lockCanvas();
                    if (canvas != null)
                    {
                        if (!flipper.isEmpty())
                        {
                            LargeThumbnailState largestate9 = flipper.getCenterItem();
                            RectF rectf10 = scaleRectAroundCenter(largestate9.getDisplayRect());
                            canvas.save();
                            rectf10.right = rectf10.right + panX;
                            rectf10.left = rectf10.left + panX;
                            rectf10.top = rectf10.top + panY;
                            rectf10.bottom = rectf10.bottom + panY;
                            canvas.drawColor(0xff000000);
                            canvas.drawBitmap(largestate9.getBitmap(), null, rectf10, paint);
                            baseLeft = rectf10.left;
                            baseTop = rectf10.top;
                            baseWidth = rectf10.width();
                            baseHeight = rectf10.height();
                        } else
                        {
                            canvas.save();
                            canvas.drawColor(0xff000000);
                        }
                        canvas.restore();
                        getHolder().unlockCanvasAndPost(canvas);
                    }
                    RecyclableViewState requeststate11 = RecyclableViewState.obtain();
                    requeststate11.action = 21;
                    requeststate11.velocityX = requeststate.velocityX;
                    requeststate11.velocityY = requeststate.velocityY;
                    requeststate11.payload = requeststate.payload;
                    enqueue(requeststate11);
                    continue;
                }

                // Edge snap: each pass moves the pan one step towards computeTarget's target for
                // option, draws, and tests whether the image has reached its edge; if not, the
                // request is queued again, otherwise the pan is set exactly and the final frame
                // drawn. distance, stored in pixels by onTouchEvent, is the starting length that
                // shapes the speed.
                case 13: // '\r'
                {
                    int direction = requeststate.option;
                    // Converted to dp to compare with the remaining distance below, which is also
                    // in dp; a start of 0 makes the progress ratio 0.
                    int maxDistance = (int)toDp((float) requeststate.distance);
                    canvas = getHolder().lockCanvas();
                    if (!flipper.isEmpty())
                    {
                        LargeThumbnailState largestate7 = flipper.getCenterItem();
                        canvas.save();
                        if (smoothFling)
                        {
                            // The step points from current to target: atan2 of the y and x gaps
                            // gives the angle, and the remaining length is converted to dp.
                            ZoomTarget zoomtarget = computeTarget(direction, largestate7);
                            float dx = Math.abs(zoomtarget.targetX - zoomtarget.currentX);
                            float dy = Math.abs(zoomtarget.targetY - zoomtarget.currentY);
                            double pow = Math.pow(dx, 2D);
                            float distance = toDp((float)Math.sqrt(Math.pow(dy, 2D) + pow));
                            float angle = (float)Math.atan2(zoomtarget.targetY - zoomtarget.currentY, zoomtarget.targetX - zoomtarget.currentX);
                            float speed;
                            // speed depends on how much of the way is already covered
                            if ((maxDistance == 0 ? 0.0F : distance / maxDistance) <= 0.5)
                            {
                                // In the nearer half (at most half the start distance left) this
                                // reduces to |50 − 30·remaining|: with 40 dp left it gives 1150,
                                // and with 1 dp left 20, which the check below raises to 50.
                                speed = 30.000002F * (maxDistance - distance - maxDistance) + 50F;
                                if (speed < 0.0F)
                                {
                                    speed *= -1F;
                                }
                            } else
                            {
                                // Further than half way: 50·(start − remaining) + 50, so the step
                                // grows as the image leaves its start; a 100 dp start with 80 left
                                // gives 1050.
                                speed = 50F * (maxDistance - distance) + 50F;
                            }
                            // The speed is kept between 50 and 5000.
                            if (speed < 50F)
                            {
                                speed = 50F;
                            } else
                            if (speed > 5000F)
                            {
                                speed = 5000F;
                            }
                            // One fiftieth of the speed is moved per frame along the angle; 1050
                            // gives a 21 dp step, converted to pixels.
                            float stepX = (float)(speed * Math.cos(angle));
                            float stepY = (float)(Math.sin(angle) * speed);
                            panX = toPx(stepX / 50F) + panX;
                            panY = toPx(stepY / 50F) + panY;
                        } else
                        {
                            ZoomTarget zoomtarget1 = computeTarget(direction, largestate7);
                            panX += (zoomtarget1.xRatio * 0.0F) / 50F;
                            panY = (zoomtarget1.yRatio * 0.0F) / 50F + panY;
                        }
                        // Drawn at the centre-scaled rectangle plus the new pan.
                        RectF rectf3 = scaleRectAroundCenter(largestate7.getDisplayRect());
                        rectf3.right = rectf3.right + panX;
                        rectf3.left = rectf3.left + panX;
                        rectf3.top = rectf3.top + panY;
                        rectf3.bottom = rectf3.bottom + panY;
                        canvas.drawColor(0xff000000);
                        canvas.drawBitmap(largestate7.getBitmap(), null, rectf3, paint);
                        canvas.restore();
                        getHolder().unlockCanvasAndPost(canvas);
                        // whether the image has reached the edge it moves to
                        int i1 = 0;
                        // Arrival tests per direction: an edge reaching the view border, or the
                        // panned edge crossing back over its unpanned position; directions 6–9
                        // first check which side the image started on to know which way is back.
                        // An empty flipper counts as arrived.
                        if (flipper.isEmpty())
                        {
                        	i1 =1;
                        } else
                        {
                            RectF rectf6 = flipper.getCenterItem().getDisplayRect();
                        	switch (direction)
                            {
                            case 0: // '\0'
                                if (rectf3.top <= 0.0F || rectf3.right >= getWidth())
                                {
                                	i1 =1;
                                }
                                break;

                            case 1: // '\001'
                                if (rectf3.top <= 0.0F || rectf3.left <= 0.0F)
                                {
                                	i1 =1;
                                }
                                break;

                            case 2: // '\002'
                                if (rectf3.bottom >= getHeight() || rectf3.right >= getWidth())
                                {
                                	i1 =1;
                                }
                                break;

                            case 3: // '\003'
                                if (rectf3.bottom >= getHeight() || rectf3.left <= 0.0F)
                                {
                                	i1 =1;
                                }
                                break;

                            case 4: // '\004'
                                if (rectf3.top <= 0.0F)
                                {
                                	i1 =1;
                                }
                                break;

                            case 5: // '\005'
                                if (rectf3.bottom >= getHeight())
                                {
                                	i1 =1;
                                }
                                break;

                            case 6: // '\006'
                                if (scaleRectAroundCenter(rectf6).left + panX < scaleRectAroundCenter(rectf6).left)
                                {
                                    if (rectf3.top <= 0.0F || (rectf3.left >= scaleRectAroundCenter(rectf6).left && rectf3.right >= scaleRectAroundCenter(rectf6).right))
                                    {
                                    	i1 =1;
                                    }
                                } else
                                if (rectf3.top <= 0.0F || (rectf3.left <= scaleRectAroundCenter(rectf6).left && rectf3.right <= scaleRectAroundCenter(rectf6).right))
                                {
                                	i1 =1;
                                }
                                break;

                            case 7: // '\007'
                                if (scaleRectAroundCenter(rectf6).left + panX < scaleRectAroundCenter(rectf6).left)
                                {
                                    if (rectf3.bottom >= getHeight() || (rectf3.left >= scaleRectAroundCenter(rectf6).left && rectf3.right >= scaleRectAroundCenter(rectf6).right))
                                    {
                                    	i1 =1;
                                    }
                                } else
                                if (rectf3.bottom >= getHeight() || (rectf3.left <= scaleRectAroundCenter(rectf6).left && rectf3.right <= scaleRectAroundCenter(rectf6).right))
                                {
                                	i1 =1;
                                }
                                break;

                            case 8: // '\b'
                                if (scaleRectAroundCenter(rectf6).top + panY < scaleRectAroundCenter(rectf6).top)
                                {
                                    if (rectf3.right >= getWidth() || rectf3.top >= scaleRectAroundCenter(rectf6).top || rectf3.bottom >= scaleRectAroundCenter(rectf6).bottom)
                                    {
                                    	i1 =1;
                                    }
                                } else
                                if (rectf3.right >= getWidth() || rectf3.top <= scaleRectAroundCenter(rectf6).top || rectf3.bottom <= scaleRectAroundCenter(rectf6).bottom)
                                {
                                	i1 =1;
                                }
                                break;

                            case 9: // '\t'
                                if (scaleRectAroundCenter(rectf6).top + panY < scaleRectAroundCenter(rectf6).top)
                                {
                                    if (rectf3.left <= 0.0F || rectf3.top >= scaleRectAroundCenter(rectf6).top || rectf3.bottom >= scaleRectAroundCenter(rectf6).bottom)
                                    {
                                    	i1 =1;
                                    }
                                } else
                                if (rectf3.left <= 0.0F || rectf3.top <= scaleRectAroundCenter(rectf6).top || rectf3.bottom <= scaleRectAroundCenter(rectf6).bottom)
                                {
                                	i1 =1;
                                }
                                break;

                            case 10: // '\n'
                            	if (rectf3.right >= getWidth())
                                {
                                	i1 =1;
                                }
                                break;

                            case 11: // '\013'
                                if (rectf3.left <= 0.0F)
                                {
                                	i1 =1;
                                }
                                break;

                            case 12: // '\f'
                                if (rectf3.top >= scaleRectAroundCenter(rectf6).top)
                                {
                                	i1 =1;
                                }
                                break;

                            case 13: // '\r'
                            	if (rectf3.top <= scaleRectAroundCenter(rectf6).top)
                                {
                                	i1 =1;
                                }
                                break;

                            case 14: // '\016'
                                if (rectf3.left >= scaleRectAroundCenter(rectf6).left)
                                {
                                	i1 =1;
                                }
                                break;

                            case 15: // '\017'
                                if (rectf3.right <= scaleRectAroundCenter(rectf6).right)
                                {
                                	i1 =1;
                                }
                                break;

                            case 16: // '\020'
                                if (rectf3.top <= scaleRectAroundCenter(rectf6).top || rectf3.left <= scaleRectAroundCenter(rectf6).left || rectf3.right >= scaleRectAroundCenter(rectf6).right)
                                {
                                	i1 =1;
                                }
                                break;

                            case 17: // '\021'
                                if (rectf3.bottom <= scaleRectAroundCenter(rectf6).bottom || rectf3.left <= scaleRectAroundCenter(rectf6).left || rectf3.right >= scaleRectAroundCenter(rectf6).right)
                                {
                                	i1 =1;
                                }
                                break;

                            default:
                                break;
                            }
                        }
                        // Not there yet: another frame on the next pass.
                        if (i1 == 0)
                        {
                            enqueue(requeststate);
                            continue;
                        }
                        // On arrival the rectangle is placed exactly at its end position and the
                        // pan recomputed from it, which removes any overshoot of the last step.
                        // For direction 0 with a 2000-wide scaled image on a 1000-wide view it is
                        // set to span −1000 to 1000 with top 0.
                        RectF snapRect = null;
                        switch(direction)
                        {
                        case 0: // '\0'
                            snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(getWidth() - snapRect.width() , 0.0F, getWidth(), snapRect.height());
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 1: // '\001'
                            snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            // Top-left corner at (0, 0).
                            snapRect.set(0.0F, 0.0F, snapRect.width() , snapRect.height());
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 2: // '\002'
                            snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(getWidth() - snapRect.width() , getHeight() - snapRect.height() , getWidth(), getHeight());
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 3: // '\003'
                            snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(0.0F, getHeight() - snapRect.height() , snapRect.width() , getHeight());
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 5: // '\005'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            // Bottom edge on the view bottom, horizontal pan kept.
                            snapRect.set(snapRect.left + panX, getHeight() - snapRect.height() , snapRect.right + panX, getHeight());
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 4: // '\004'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(snapRect.left + panX, 0.0F , snapRect.right + panX, snapRect.height());
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 7: // '\007'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(snapRect.left, getHeight() - snapRect.height() , snapRect.right, getHeight());
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 6: // '\006'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(snapRect.left, 0.0F , snapRect.right, snapRect.height());
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 8: // '\b'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            // Right edge on the view edge, unpanned top restored.
                            snapRect.set(getWidth() - snapRect.width(), snapRect.top, getWidth(), snapRect.bottom);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 9: // '\t'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set( 0.0F, snapRect.top, snapRect.width(), snapRect.bottom);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 10: // '\n'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set( getWidth() - snapRect.width(), snapRect.top + panY, getWidth(), snapRect.bottom + panY);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 11: // '\013'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set( 0.0F, snapRect.top + panY, snapRect.width(), snapRect.bottom + panY);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 12: // '\f'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(snapRect.left + panX, snapRect.top, snapRect.right + panX, snapRect.bottom);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 13: // '\r'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(snapRect.left + panX, snapRect.top , snapRect.right + panX, snapRect.bottom);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 14: // '\016'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(snapRect.left, snapRect.top + panY, snapRect.right, snapRect.bottom + panY);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 15: // '\017'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(snapRect.left, snapRect.top + panY, snapRect.right, snapRect.bottom + panY);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 16: // '\020'
                        	// Directions 16 and 17 place the image on the unpanned rectangle,
                        	// which makes both pan offsets 0.
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(snapRect.left, snapRect.top, snapRect.right, snapRect.bottom);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        case 17: // '\021'
                        	snapRect = scaleRectAroundCenter(largestate7.getDisplayRect());
                            snapRect.set(snapRect.left, snapRect.top, snapRect.right, snapRect.bottom);
                            panX = snapRect.right - scaleRectAroundCenter(largestate7.getDisplayRect()).right;
                            panY = snapRect.top - scaleRectAroundCenter(largestate7.getDisplayRect()).top;
                            break;

                        default:
                            break;
                        }
                        // A second lock draws the exact final frame; the stored base lets the next
                        // pinch or double tap scale from here.
                        canvas = getHolder().lockCanvas();
                        if (!flipper.isEmpty())
                        {
                            LargeThumbnailState largestate8 = flipper.getCenterItem();
                            canvas.save();
                            canvas.drawColor(0xff000000);
                            canvas.drawBitmap(largestate8.getBitmap(), null, snapRect, paint);
                        } else
                        {
                            canvas.save();
                            canvas.drawColor(0xff000000);
                        }
                        canvas.restore();
                        getHolder().unlockCanvasAndPost(canvas);
                        baseLeft = snapRect.left;
                        baseTop = snapRect.top;
                        baseWidth = snapRect.width() ;
                        baseHeight = snapRect.height();
                        requeststate.recycle();
                        continue;
                    }
                    // Empty flipper: the surface is just cleared, and the request is not queued
                    // again.
                    if (canvas == null)
                    {
                        DebugLog.error("FlicableSurfaceView", "mCanvas is null");
                        continue;
                    }
                    canvas.save();
                    canvas.drawColor(0xff000000);
                    canvas.restore();
                    getHolder().unlockCanvasAndPost(canvas);
                    continue;
                }

                // Moves the flipper to the slot in option without drawing.
                case 15: // '\017'
                    flipper.moveToSlot(requeststate.option);
                    continue;

                // Load: wraps the item in a LargeThumbnailState sized to the view and tags the
                // item with it, which is how refresh (17) and preview (18) find it later. Where it
                // goes depends on what is already loaded, and each placement queues a redraw.
                case 16: // '\020'
                {
                    ContentItem contentitem4 = (ContentItem)requeststate.payload;
                    RecyclableViewState requeststate17 = RecyclableViewState.obtain();
                    LargeThumbnailState largestate = new LargeThumbnailState(contentitem4, getWidth(), getHeight());
                    contentitem4.setTag(largestate);
                    // Three or more items loaded: it goes into slot 2 and action 7 redraws the
                    // layout.
                    if (flipper.getCount() >= 3)
                    {
                        flipper.setItem(contentitem4, 2);
                        requeststate17.action = 7;
                        enqueue(requeststate17);
                    } else
                    if (flipper.isEmpty())
                    {
                        // First item: slot 1, laid out on the on-screen rectangle slotRects[2],
                        // and its getHeight() is kept in lastHeight.
                        flipper.setItem(contentitem4, 1);
                        largestate.relayout(slotRects[2]);
                        flipper.setCurrentSlot(0);
                        requeststate17.action = 9;
                        requeststate17.option = 0;
                        enqueue(requeststate17);
                        lastHeight = contentitem4.getHeight();
                    } else
                    if (flipper.getHighestIndex() > contentitem4.getHeight())
                    {
                        // The item sorts before the loaded ones (the flipper's highest index
                        // exceeds its getHeight()) and goes into slot 0 at slotRects[1]. With two
                        // loaded and a first item whose getHeight() was activeId, it only fills an
                        // empty slot 0 and the current slot stays 0; otherwise the current slot
                        // becomes 1.
                        if (flipper.getCount() == 2 && lastHeight == activeId)
                        {
                            if (flipper.getSlot(0) == null)
                            {
                                flipper.setItem(contentitem4, 0);
                                largestate.relayout(slotRects[1]);
                                flipper.setCurrentSlot(0);
                                requeststate17.action = 9;
                                requeststate17.option = 0;
                                enqueue(requeststate17);
                            }
                        } else
                        {
                            flipper.setItem(contentitem4, 0);
                            largestate.relayout(slotRects[1]);
                            flipper.setCurrentSlot(1);
                            requeststate17.action = 9;
                            requeststate17.option = 1;
                            enqueue(requeststate17);
                        }
                    } else
                    if (flipper.getCount() == 2 && lastHeight == 0)
                    {
                        // Otherwise it goes after, into slot 2 at slotRects[3]; with two loaded
                        // and a first item whose getHeight() was 0, only an empty slot 2 is
                        // filled.
                        if (flipper.getSlot(2) == null)
                        {
                            flipper.setItem(contentitem4, 2);
                            largestate.relayout(slotRects[3]);
                            flipper.setCurrentSlot(0);
                            requeststate17.action = 9;
                            requeststate17.option = 0;
                            enqueue(requeststate17);
                        }
                    } else
                    {
                        flipper.setItem(contentitem4, 2);
                        largestate.relayout(slotRects[3]);
                        flipper.setCurrentSlot(0);
                        requeststate17.action = 9;
                        requeststate17.option = 0;
                        enqueue(requeststate17);
                    }
                    dispIndex = 0;
                    continue;
                }

                // Refresh: reloads the image of the item's tagged state, sends an attach notice
                // when the refreshed item is the centre one (matched by getHeight()), and queues a
                // redraw; a null item is ignored.
                case 17: // '\021'
                {
                    ContentItem contentitem5 = (ContentItem)requeststate.payload;
                    if (contentitem5 != null)
                    {
                        LargeThumbnailState largestate4 = (LargeThumbnailState)contentitem5.getTag();
                        if (largestate4 != null)
                        {
                            largestate4.setImage(contentitem5);
                        }
                        if (callbacks != null && flipper.getCenterItem() != null && flipper.getCenterItem().getImage().getHeight() == contentitem5.getHeight())
                        {
                            notifyItemAttached(flipper.getCurrentItem());
                        }
                        RecyclableViewState requeststate16 = RecyclableViewState.obtain();
                        requeststate16.payload = contentitem5;
                        requeststate16.action = 9;
                        enqueue(requeststate16);
                    }
                    continue;
                }

                // Preview bitmap: as refresh, but with the bitmap carried in the
                // CameraItemPreview; an item without a tag is skipped with no redraw.
                case 18: // '\022'
                {
                    CameraItemPreview cameraItemPreview = (CameraItemPreview)requeststate.payload;
                    ContentItem contentitem6 = cameraItemPreview.getItem();
                    LargeThumbnailState largestate6 = (LargeThumbnailState)contentitem6.getTag();
                    if (largestate6 != null)
                    {
                        largestate6.setImageWithBitmap(contentitem6, cameraItemPreview.getBitmap());
                        if (callbacks != null && flipper.getCenterItem() != null && flipper.getCenterItem().getImage().getHeight() == contentitem6.getHeight())
                        {
                            notifyItemAttached(flipper.getCurrentItem());
                        }
                        RecyclableViewState requeststate18 = RecyclableViewState.obtain();
                        requeststate18.action = 9;
                        requeststate18.payload = contentitem6;
                        enqueue(requeststate18);
                    }
                    continue;
                }

                // Clear: empties the flipper and queues a redraw (9).
                case 19: // '\023'
                    clearFlipper();
                    continue;

                // Inertia frame; handleInertia re-queues itself until the run ends.
                case 21: // '\025'
                    handleInertia(requeststate);
                    continue;

                // Unknown actions are dropped.
                default:
                    continue;
                }
            }
            catch (InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        }
    }

    /**
     * Adopts the new surface size: resets zoom and pan, rebuilds the slot rectangles, resizes the
     * flipper, clears to black and redraws. It relies on the flipper made in surfaceCreated, which
     * Android calls before the first surfaceChanged.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
    {
        canvas = surfaceholder.lockCanvas();
        paint = new Paint();
        resetZoom();
        resetPan();
        viewWidth = j;
        viewHeight = k;
        // Replaces the centre focus resetZoom just set with the surface's full width and height.
        focusX = j;
        focusY = k;
        buildSlotRects();
        flipper.resize(viewWidth, viewHeight);
        flipper.setMargin(screenMargin);
        canvas.drawColor(0xff000000);
        surfaceholder.unlockCanvasAndPost(canvas);
        redrawCurrent();
    }

    /**
     * Creates a fresh, empty flipper for the surface size and starts the render thread, so each
     * new surface begins with no items loaded. The thread made in the constructor is started the
     * first time; after surfaceDestroyed has cleared the field, a new one is made, because a
     * Thread cannot be started twice.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder)
    {
        canvas = surfaceholder.lockCanvas();
        paint = new Paint();
        viewWidth = getWidth();
        viewHeight = getHeight();
        focusX = getWidth();
        focusY = getHeight();
        buildSlotRects();
        flipper = new LargeThumbnailFlipper(viewWidth, viewHeight);
        flipper.setMargin(screenMargin);
        canvas.drawColor(0xff000000);
        surfaceholder.unlockCanvasAndPost(canvas);
        if (thread != null)
        {
            thread.start();
        } else
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Clearing thread makes run() leave its loop at its next check; the thread is neither
     * interrupted nor joined, so a request already in progress can still finish.
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        thread = null;
        savedIndex = -1;
    }

}
