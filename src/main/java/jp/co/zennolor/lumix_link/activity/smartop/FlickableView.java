/*
 * Overlay that carries a picture from a touch point to one of four edge drop areas. startDrag
 * computes the start position and the four rectangles; showItems loads the picture into the first
 * tile and posts a PostLayoutTask that places the tiles and sets ready. Touch events on a tile
 * then reach onTouch, which moves it with the finger and, once ready, reports hover and leave per
 * area to the DropAreaListener; on release it reports the area index, or -1 for none, and hides
 * the tiles. Tile geometry and the shared background bitmaps are package fields read by
 * FlickItemView and PostLayoutTask.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.setup.PictureJumpLayout;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

/**
 * Overlay that lets a picture be dragged onto one of four drop areas along
 * the screen edges.
 */
public final class FlickableView extends ParamRelativeLayout implements
        View.OnTouchListener {

    /**
     * Three tiles are created, but only the first is added as a child in initViews.
     */
    FlickItemView[] items = new FlickItemView[3];

    /**
     * Height keeps a 4:3 ratio with integer division, e.g. a width of 200 gives 150.
     */
    int itemWidth = ScreenScale.scaledWidth(ScaleValuesQuaternary.FLICK_ITEM_WIDTH), itemHeight = itemWidth * 3 / 4;

    /**
     * Starting event stored by startDrag; PostLayoutTask sets it back to null.
     */
    MotionEvent lastEvent;

    /**
     * Left and top of the tile being moved; seeded on a down event or by PostLayoutTask, shifted
     * on every move, and set to -1 after a drop.
     */
    int originLeft, originTop;

    /**
     * Start position from startDrag, read once by PostLayoutTask to place the tiles and then reset
     * to 0.
     */
    int dragLeft, dragTop;

    /**
     * Last raw screen pointer position; raw coordinates do not shift as the tile moves, so each
     * delta is the finger's own motion.
     */
    private int lastRawX, lastRawY;

    /**
     * The decoded resource and its copy cropped to the tile border size, shared by every
     * FlickItemView.
     */
    Bitmap backgroundImage, scaledBackground;

    private DropAreaListener dropListener;

    private Context context;

    private int screenHeight = ScreenScale
            .scaledHeight(ScaleValuesQuaternary.SCREEN_HEIGHT);

    /* 0: left, 1: top, 2: right, 3: bottom */
    private RectF[] dropAreas = new RectF[4];

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Movement starts from the tile's current laid-out position.
            originLeft = v.getLeft();
            originTop = v.getTop();
            v.requestLayout();
            lastRawX = rawX;
            lastRawY = rawY;
            break;
        case MotionEvent.ACTION_MOVE:
            // Delta is previous minus current, so subtracting it moves the tile with the finger: a
            // pointer going from 300 to 310 gives dx -10 and originLeft grows by 10.
            int dx = lastRawX - rawX;
            int dy = lastRawY - rawY;
            originLeft -= dx;
            originTop -= dy;
            // Calling layout directly places the tile without changing its layout params.
            v.layout(originLeft, originTop, originLeft + v.getWidth(),
                    originTop + v.getHeight());
            if (ready) {
                // Hit testing uses the tile's centre, e.g. left 100 and itemWidth 200 give midx
                // 200.
                int midx = v.getLeft() + itemWidth / 2;
                int midY = v.getTop() + itemHeight / 2;

                if (dropListener != null) {
                    // Each of the four areas is tested in turn, so one move can send several hover
                    // and leave calls; a centre beyond the left, right, top or bottom bound of
                    // areas 0, 2, 1 or 3 counts as hovering that area even outside its rectangle.
                    for (int i = 0; i < 4; i++) {
                        if (midx <= dropAreas[i].right
                                && midx >= dropAreas[i].left
                                && midY >= dropAreas[i].top
                                && midY <= dropAreas[i].bottom) {
                            dropListener.onAreaHover(i);
                            // lastDropArea ends as the index of the last hover reported.
                            lastDropArea = i;
                        } else if (midx <= dropAreas[0].left) {
                            dropListener.onAreaHover(0);
                            lastDropArea = 0;
                        } else if (midx >= dropAreas[2].right) {
                            dropListener.onAreaHover(2);
                            lastDropArea = 2;
                            DebugLog.verbose("DropArea", "midx=> " + midx
                                    + " midY=> " + midY);

                        } else if (midY <= dropAreas[1].top) {
                            dropListener.onAreaHover(1);
                            lastDropArea = 1;
                        } else if (midY >= dropAreas[3].bottom) {
                            dropListener.onAreaHover(3);
                            lastDropArea = 3;
                        } else {
                            // Leave is sent for area i only when the centre is inside neither that
                            // area nor past any of the four side bounds.
                            dropListener.onAreaLeave(i);
                        }
                    }
                }
            }
            // Stored after every move so the next delta is measured from this event.
            lastRawX = rawX;
            lastRawY = rawY;
            break;
        case MotionEvent.ACTION_UP:
            // Before PostLayoutTask sets ready, an up event is left unhandled by returning false.
            if (ready) {
                int midx = v.getLeft() + itemWidth / 2;
                int midY = v.getTop() + itemHeight / 2;

                if (dropListener != null) {
                    // Cleared before the callback, so later moves report nothing until the next
                    // showItems posts a PostLayoutTask.
                    ready = false;

                    // -1 is passed when the centre matches no area and no side test.
                    dropListener.onDrop(findDropArea(midx, midY));

                    v.layout(getWidth() / 2, getHeight() / 2, getWidth() / 2
                            + v.getWidth(), getHeight() / 2 + v.getHeight());
                    // Reset to -1; the next down event or PostLayoutTask overwrites them.
                    originLeft = -1;
                    originTop = -1;
                }
                // Every tile is hidden and given the current shared background again after each
                // release, with or without a listener.
                for (int i = 0; i < 3; i++) {
                    items[i].setVisibility(View.GONE);
                    items[i].refreshBackground();
                    v.layout(0, 0, 0, 0);
                }

            } else {
                return false;
            }
        // A handled up event falls through to here and still returns true.
        default:
            break;
        }

        return true;
    }

    /**
     * Applies the same tests as the move handling and keeps the last matching index; the
     * side-bound cases also fire onAreaHover, so dropListener must be set, as it is at the only
     * call in onTouch.
     */
    private int findDropArea(int midx, int midY) {
        int dropAreaIndex = -1;
        for (int i = 0; i < 4; i++) {
            if (midx <= dropAreas[i].right && midx >= dropAreas[i].left
                    && midY >= dropAreas[i].top && midY <= dropAreas[i].bottom) {
                dropAreaIndex = i;
            } else if (midx <= dropAreas[0].left) {
                dropAreaIndex = 0;
                dropListener.onAreaHover(0);
                DebugLog.verbose("DropArea", "midx=> " + midx + " midY=> "
                        + midY);
            } else if (midx >= dropAreas[2].right) {
                dropAreaIndex = 2;
                dropListener.onAreaHover(2);
                DebugLog.verbose("DropArea", "midx=> " + midx + " midY=> "
                        + midY);
            } else if (midY <= dropAreas[1].top) {
                dropAreaIndex = 1;
                dropListener.onAreaHover(1);
                DebugLog.verbose("DropArea", "midx=> " + midx + " midY=> "
                        + midY);
            } else if (midY >= dropAreas[3].bottom) {
                dropAreaIndex = 3;
                dropListener.onAreaHover(3);
                DebugLog.verbose("DropArea", "midx=> " + midx + " midY=> "
                        + midY);
            }
        }
        return dropAreaIndex;
    }

    /**
     * Decodes the background resource once; after an OutOfMemoryError it stays null and the next
     * call tries again.
     */
    void loadBackgroundImage() {
        if (backgroundImage == null) {
            try {
                backgroundImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.smartop_back_img);
            } catch (OutOfMemoryError e) {
                DebugLog.error("FlicableView",
                        " Out of Memorry " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Fills its parent in both directions.
     */
    public FlickableView(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        loadBackgroundImage();
        // Tiles start transparent and invisible, each sending its touches to onTouch;
        // PostLayoutTask later makes them visible.
        for (int i = 0; i < 3; i++) {
            items[i] = new FlickItemView(this, context);
            items[i].setBackgroundColor(Color.argb(0, 0, 0, 0));
            items[i].setOnTouchListener(this);
            items[i].resetRotation();
            items[i].setVisibility(View.INVISIBLE);
        }
        addView(items[0], items[0].getParams());
        // Empty rectangles until startDrag sets them, so touch handling never meets a null area.
        for (int n = 0; n < 4; n++) {
            dropAreas[n] = new RectF();
        }

    }

    /* Set once the items have been placed after showItems */
    boolean ready = false;

    /**
     * Created on the constructing thread, so posted tasks run on that thread's looper after the
     * current message.
     */
    private Handler handler = new Handler();

    public void showItems(Bitmap bitmap) {
        for (int i = 0; i < 3; i++) {
            items[i].setVisibility(View.INVISIBLE);
            // Only the first tile receives the picture, cropped again on each pass of the loop.
            items[0].setContent(bitmap);

            items[i].requestLayout();
            bringToFront();

        }
        // Focusable in touch mode so requestFocus can succeed; the request is repeated once if the
        // first one fails.
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (!requestFocus()) {
            requestFocus();
        }
        // Placement runs after this call returns, using dragLeft and dragTop as they stand by
        // then.
        handler.post(new PostLayoutTask(this));
    }

    /* Screen height minus the height of the parent view */
    private int offsetY = 0;

    public void startDrag(MotionEvent event) {
        View viewTodrag = (View) getParent();
        View parentLayout = (View) viewTodrag.getParent();
        // offsetY is the part of the screen height not covered by the parent view.
        offsetY = screenHeight - viewTodrag.getHeight();
        // Screen-raw coordinates shifted up by half of offsetY are used only when the
        // grandparent's class is PictureJumpLayout; otherwise the event's view-local coordinates
        // are used. Either way the tile is centred on the touch point.
        if (!parentLayout.getClass().toString()
                .equals(PlayListView.class.toString())
                && parentLayout.getClass().toString()
                        .equals(PictureJumpLayout.class.toString())) {
            dragLeft = (int) event.getRawX() - itemWidth / 2;
            dragTop = (int) event.getRawY() - itemHeight / 2
                    - (offsetY / 2);
            lastEvent = event;
        } else {
            dragLeft = (int) event.getX() - itemWidth / 2;
            dragTop = (int) event.getY() - itemHeight / 2;
            lastEvent = event;
        }

        // One thickness, scaled horizontally, serves as the width of the side strips and the
        // height of the top and bottom strips.
        int dropAreaSizeHor = ScreenScale
                .scaledWidth(ScaleValuesQuaternary.DROP_AREA_SIZE);

        for (int i = 0; i < 4; i++) {
            switch (i) {
            // Area 0 is a left strip from the top down to DROP_AREA_BOTTOM.
            case 0:
                dropAreas[0].right = dropAreaSizeHor;
                dropAreas[0].left = 0;
                dropAreas[0].top = 0;
                dropAreas[0].bottom = ScreenScale
                        .scaledHeight(ScaleValuesQuaternary.DROP_AREA_BOTTOM);
                break;

            // Area 1 is a full-width strip along the top.
            case 1:
                dropAreas[1].right = ScreenScale
                        .scaledWidth(ScaleValuesQuaternary.SCREEN_WIDTH);
                dropAreas[1].left = 0;
                dropAreas[1].top = 0;
                dropAreas[1].bottom = dropAreaSizeHor;
                break;
            // Area 2 mirrors area 0 along the right edge.
            case 2:
                dropAreas[2].right = ScreenScale
                        .scaledWidth(ScaleValuesQuaternary.SCREEN_WIDTH);
                dropAreas[2].left = ScreenScale
                        .scaledWidth(ScaleValuesQuaternary.SCREEN_WIDTH)
                        - dropAreaSizeHor;
                dropAreas[2].top = 0;
                dropAreas[2].bottom = ScreenScale
                        .scaledHeight(ScaleValuesQuaternary.DROP_AREA_BOTTOM);
                break;
            // Area 3 starts one thickness above this view's measured bottom, so it depends on
            // getHeight at drag time.
            default:
                dropAreas[3].right = ScreenScale
                        .scaledWidth(ScaleValuesQuaternary.SCREEN_WIDTH);
                dropAreas[3].left = 0;
                dropAreas[3].top = getHeight() - dropAreaSizeHor;
                dropAreas[3].bottom = ScreenScale
                        .scaledHeight(ScaleValuesQuaternary.DROP_AREA_BOTTOM);

                break;
            }
        }
        // The starting event is replayed into every tile, so a down event records each tile's
        // origin and pointer position.
        for (int i = 0; i < 3; i++) {
            onTouch(items[i], event);
        }
    }

    public void setDropListener(DropAreaListener listener) {
        dropListener = listener;
    }

    /**
     * -1 means no area has been hovered yet.
     */
    private int lastDropArea = -1;

}
