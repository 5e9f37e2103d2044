/*
 * Holds up to three content items as previous, center and next pages, each carrying a
 * LargeThumbnailState tag with its bitmap and display rectangle, and paints them onto a Canvas.
 * moveToSlot(1) lays the pages out side by side from slotRects. The fling and snap-back methods
 * then shift every display rectangle on each call. Once the center page has travelled far enough,
 * the slots array is rotated, the page pushed out is released, and the new center is relaid out
 * and drawn. Synchronized methods lock this object and, inside it, the slots array, while setItem
 * and most getters lock only slots.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

/**
 * フリッパー
 */
public final class LargeThumbnailFlipper {
    /* 設定 */
    private static final int MAX_CHILDREN = 3;
    private float pageWidth;
    private float pageHeight;
    private Paint paint;
    /**
     * Five page-sized rectangles whose left edges sit at -2, -1, 0, 1 and 2 page widths;
     * moveToSlot only hands out indexes 1 to 3.
     */
    private RectF[] slotRects;
    /* コンテントアイテム */
    private ContentItem[] slots;
    /* その他 */
    private int dispId;
    private float startX;
    private float startY;
    /**
     * Sum of the horizontal steps applied by flingToPrevious, set back to 0 when it rotates the
     * slots.
     */
    private float scrollOffset;
    /**
     * Set by setMargin; drawMark raises the bottom of its mark this many pixels above the page
     * bottom.
     */
    private int offsetY;
    private int lastIndex;

    /**
     * Null until drawMarkInRect first draws a mark.
     */
    private RectF lastFrameRect;

    /**
     * Starts with empty slots and builds slotRects for the given size; with width 1080 the five
     * rectangles start at x = -2160, -1080, 0, 1080 and 2160, each 1080 wide and height tall.
     */
    public LargeThumbnailFlipper(float width, float height) {
        slots = new ContentItem[MAX_CHILDREN];
        dispId = 0;
        startX = 0.0f;
        startY = 0.0f;
        scrollOffset = 0.0f;
        offsetY = 0;
        lastIndex = -1;

        pageWidth = width;
        pageHeight = height;
        paint = new Paint();
        slotRects = new RectF[MAX_CHILDREN + 2];
        for (int i = 0; i < slotRects.length; i++) {
            slotRects[i] = new RectF(
                    (i - 2) * pageWidth,
                    0.0f,
                    (i - 2) * pageWidth + pageWidth,
                    pageHeight
            );
        }
    }

    /**
     * Releases the state tagged on slots[i] but leaves the array entry in place, so callers
     * overwrite it right after; an empty slot is skipped.
     */
    private synchronized void releaseSlot(int i) {
        synchronized (slots) {
            ContentItem slot = slots[i];
            if (slot != null) {
                LargeThumbnailState view = (LargeThumbnailState) slot.getTag();
                view.release();
            }
        }
    }

    /**
     * Calls resetTransform on each occupied slot's state and takes no lock of its own; the fling
     * methods call it after their own rotation checks.
     */
    private void resetSlots() {
        for (int i = 0; i < MAX_CHILDREN; i++) {
            ContentItem slot = slots[i];
            if (slot != null) {
                LargeThumbnailState view = (LargeThumbnailState) slot.getTag();
                view.resetTransform();
            }
        }
    }

    /**
     * Returns the center slot's state, or null when slot 1 is empty; it locks this object, whereas
     * getCenterItem gives the same result under the slots lock.
     */
    private synchronized LargeThumbnailState getCenterPageLocked() {
        LargeThumbnailState view = null;
        ContentItem slot = slots[1];
        if (slot != null) {
            view = (LargeThumbnailState) slot.getTag();
        }
        return view;
    }

    /**
     * The item comes from the center state's getImage, not from slots[1] itself; null when the
     * center slot is empty.
     */
    public final ContentItem getCurrentItem() {
        return getCenterItem() != null ? getCenterItem().getImage() : null;
    }

    /**
     * Only rebuilds the rectangles. Slots already placed keep their old rectangles until
     * moveToSlot(1) runs.
     */
    public final void resize(float width, float height) {
        pageWidth = width;
        pageHeight = height;
        paint = new Paint();
        slotRects = new RectF[MAX_CHILDREN + 2];
        for (int i = 0; i < slotRects.length; i++) {
            slotRects[i] = new RectF(
                    (i - 2) * pageWidth,
                    0.0f,
                    (i - 2) * pageWidth + pageWidth,
                    pageHeight
            );
        }
    }

    /**
     * Only action 1 does anything. Each occupied slot i is relaid out into slotRects[i + 1], so
     * the previous page sits one width left of the screen, the center on it and the next page one
     * width right. Any other action leaves the rectangles as they are.
     */
    public final synchronized void moveToSlot(int action) {
        RectF target;
        switch (action) {
            case 1:
                for (int i = 0; i < MAX_CHILDREN; i++) {
                    if (i == 0) {
                        if (slots[i] != null) {
                            target = slotRects[1];
                            ((LargeThumbnailState) slots[i].getTag()).relayout(target);
                        }
                    } else if (i == 1) {
                        if (slots[i] != null) {
                            target = slotRects[2];
                            ((LargeThumbnailState) slots[i].getTag()).relayout(target);
                        }
                    } else if (i == 2) {
                        if (slots[i] != null) {
                            target = slotRects[3];
                            ((LargeThumbnailState) slots[i].getTag()).relayout(target);
                        }
                    }
                }
                break;
        }
    }

    public final void drawMark(Canvas canvas) {
        if (canvas != null) {
            // Fits the shared fileAnimationBitmap into a box PLAY_BUTTON_WIDTH wide and three
            // quarters as tall, keeping its aspect ratio. For example, width 80 and a 100x50
            // bitmap give a box 60 high, scale min(0.8, 1.2) = 0.8 and an 80x40 mark.
            float playButtonWidth = ScreenScale.getQuaternaryValue(ScaleValuesQuaternary.PLAY_BUTTON_WIDTH);
            float bmapOrgWidth = FlicableSurfaceView.fileAnimationBitmap.getWidth();
            float bmapOrgHeight = FlicableSurfaceView.fileAnimationBitmap.getHeight();
            float playButtonHight = 3 * playButtonWidth / 4;
            float scale = Math.min(
                    playButtonWidth / (float) bmapOrgWidth,
                    playButtonHight / (float) bmapOrgHeight
            );
            float playButtonPosx = ScreenScale.getQuaternaryValue(ScaleValuesQuaternary.PLAY_BUTTON_POS_X);
            // The mark's bottom edge lands at pageHeight - offsetY. Its x comes from
            // PLAY_BUTTON_POS_X, not from any page rectangle, so it stays put while pages move.
            float playButtonPosy = pageHeight - bmapOrgHeight * scale - offsetY;
            RectF size = new RectF(
                    playButtonPosx,
                    playButtonPosy,
                    playButtonPosx + bmapOrgWidth * scale,
                    playButtonPosy + bmapOrgHeight * scale
            );
            DebugLog.info("FlicableSurfaceView", "VideoMark startPosx" + size.left + "StartPosy" + playButtonPosy);
            canvas.drawBitmap(FlicableSurfaceView.fileAnimationBitmap, null, size, paint);
        }
    }

    /**
     * Draws only slot id. Because id is also passed to moveToSlot, the slots are only placed when
     * id is 1.
     */
    public final synchronized void drawAtSlot(Canvas canvas, int id) {
        if (canvas != null) {
            synchronized (slots) {
                dispId = id;
                DebugLog.verbose("CHILDVIEW", " Init view disp ChildAt=>" + dispId);
                // When id is 1 this lays the pages out first, so the rectangle painted below is
                // the resting one and not one shifted by a fling.
                moveToSlot(dispId);
                for (int i = 0; i < MAX_CHILDREN; i++) {
                    if (slots[id] == null) {
                        continue;
                    }

                    LargeThumbnailState v = (LargeThumbnailState) slots[id].getTag();
                    // Only the pass where i equals id paints, so slots[id] is drawn at most once
                    // although the loop runs three times.
                    if (v.getDisplayRect() == null || i != id) {
                        continue;
                    }

                    // The canvas is cleared only when there is something to paint; an empty or
                    // unplaced slot leaves the previous frame on it.
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(v.getBitmap(), null,
                            v.getDisplayRect(),
                            paint
                    );
                    // Kind 1 items get a mark: centered on the page when sortOrder is non-zero,
                    // otherwise at the fixed drawMark position.
                    if (v.getImage().getKind() == 1) {
                        if (v.getImage().getSortOrder() != 0) {
                            drawMarkInRect(canvas, v.getDisplayRect());
                        } else {
                            drawMark(canvas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Centers playIndicatorBitmap at its own pixel size inside rect. A 1080x720 rect at the origin
     * and a 100x100 bitmap put the mark at 490..590 across and 310..410 down. A null rect, or one
     * whose left and right are both 0, draws nothing and leaves lastFrameRect unchanged.
     */
    public final void drawMarkInRect(Canvas canvas, RectF rect) {
        if (rect != null && !(rect.left == 0.0f && rect.right == 0.0f)) {
            float posx = (rect.width() - FlicableSurfaceView.playIndicatorBitmap.getWidth()) / 2;
            float posy = (rect.height() - FlicableSurfaceView.playIndicatorBitmap.getHeight()) / 2;
            RectF playMarkBitmapRect = new RectF(
                    rect.left + posx,
                    rect.top + posy,
                    rect.left + posx + FlicableSurfaceView.playIndicatorBitmap.getWidth(),
                    rect.top + posy + FlicableSurfaceView.playIndicatorBitmap.getHeight()
            );
            canvas.drawBitmap(FlicableSurfaceView.playIndicatorBitmap, null, playMarkBitmapRect, paint);

            // Remembered so that getMarkRect can report where the last mark was drawn.
            lastFrameRect = playMarkBitmapRect;
        }
    }

    /**
     * Stores the item without touching its state or rectangle and without releasing what the slot
     * held before; id must be 0 to 2 or the array access throws.
     */
    public final void setItem(ContentItem item, int id) {
        synchronized (slots) {
            slots[id] = item;
        }
    }

    /**
     * Each call moves every page by velocityX / 50. For example, -500 moves the pages 10 pixels
     * left.
     */
    public final synchronized boolean flingToNext(Canvas canvas, RecyclableViewState slideState) {
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);

            /* 初期設定 */
            LargeThumbnailState v;
            RectF r;

            synchronized (slots) {
                for (int i = 0; i < MAX_CHILDREN; i++) {
                    if (slots[i] == null) {
                        continue;
                    }

                    v = (LargeThumbnailState) slots[i].getTag();
                    if (v.getDisplayRect() == null) {
                        continue;
                    }

                    // The shift is written into the state's own rectangle, so it adds up across
                    // calls.
                    v.getDisplayRect().right += slideState.velocityX / 50.0f;
                    v.getDisplayRect().left += slideState.velocityX / 50.0f;

                    canvas.drawBitmap(v.getBitmap(), null,
                            v.getDisplayRect(),
                            paint
                    );

                    // While flinging, only items with non-zero sortOrder get a mark; the
                    // fixed-position drawMark is not used here.
                    if ((v.getImage().getKind() == 1) && (v.getImage().getSortOrder() != 0)) {
                        drawMarkInRect(canvas, v.getDisplayRect());
                    }
                }
            }
            LargeThumbnailState center = getCenterPageLocked();
            r = center != null ? center.getDisplayRect() : null;
            if (r == null) {
                return false;
            }

            // The slots rotate only once the center page's right edge reaches 0, fully off the
            // left of the screen; with pageWidth 1080 and velocityX -500 that takes 108 calls.
            if (r.right > 0) {
                return false;
            }

            // Shifts the pages one to the left: the old previous page is released, the old next
            // page becomes the center and slot 2 is left empty for setItem to fill.
            synchronized (slots) {
                releaseSlot(0);
                slots[0] = slots[1];
                slots[1] = slots[2];
                slots[2] = null;
            }

            // drawAtSlot(1) relays the pages into slotRects before painting the new center, and
            // resetSlots then resets every page's transform; true reports that the rotation
            // happened.
            drawAtSlot(canvas, 1);
            resetSlots();

            return true;
        }
        return false;
    }

    /**
     * Returns the largest getHeight() among occupied slots, or -1 when all three are empty.
     */
    public final int getHighestIndex() {
        int maxId = -1;
        synchronized (slots) {
            for (int i = 0; i < MAX_CHILDREN; i++) {
                if (slots[i] != null) {
                    if (maxId < slots[i].getHeight()) {
                        maxId = slots[i].getHeight();
                    }
                }
            }
        }
        return maxId;
    }

    public final void setCurrentSlot(int id) {
        DebugLog.verbose("CHILDVIEW", "setCurrentSlot=>" + id);
        dispId = 1;
    }

    /**
     * Clears to black, lays the pages out with moveToSlot(1) and paints the center page, skipping
     * it when its bitmap is recycled; kind 1 items get their mark as in drawAtSlot.
     */
    public final synchronized void drawLayout(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            moveToSlot(1);
            synchronized (slots) {
                for (int i = 0; i < MAX_CHILDREN; i++) {
                    if (slots[1] == null) {
                        continue;
                    }
                    LargeThumbnailState v = (LargeThumbnailState) slots[1].getTag();
                    if (v == null || v.getDisplayRect() == null || v.getBitmap().isRecycled()) {
                        continue;
                    }

                    canvas.drawBitmap(v.getBitmap(), null,
                            v.getDisplayRect(),
                            paint
                    );

                    if (v.getImage().getKind() == 1) {
                        if (v.getImage().getSortOrder() != 0) {
                            drawMarkInRect(canvas, v.getDisplayRect());
                        } else {
                            drawMark(canvas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves every page by velocityX / 50 per call, as flingToNext does, and rotates the slots the
     * other way once the center page has moved a full page width to the right. The center state is
     * read before the move, so the checks after the loop test that same page.
     */
    public final synchronized boolean flingToPrevious(Canvas canvas, RecyclableViewState flipState) {
        LargeThumbnailState curentView = getCenterPageLocked();
        DebugLog.verbose("LargeThmbNaile", "showPrevios ");
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            synchronized (slots) {
                DebugLog.verbose("LargeThmbNaile", "showPrevios draw");
                for (int i = 0; i < MAX_CHILDREN; i++) {
                    if (slots[i] == null) {
                        continue;
                    }

                    LargeThumbnailState v = (LargeThumbnailState) slots[i].getTag();
                    if (v == null) {
                        continue;
                    }
                    if (v.getDisplayRect() == null) {
                        DebugLog.error("Flipper", "Rect is null");
                        continue;
                    }
                    v.getDisplayRect().right += flipState.velocityX / 50.0f;
                    v.getDisplayRect().left += flipState.velocityX / 50.0f;
                    scrollOffset += flipState.velocityX / 50.0f;

                    canvas.drawBitmap(v.getBitmap(), null,
                            v.getDisplayRect(),
                            paint
                    );

                    if ((v.getImage().getKind() == 1) && (v.getImage().getSortOrder() != 0)) {
                        drawMarkInRect(canvas, v.getDisplayRect());
                    }
                }
                DebugLog.verbose("LargeThmbNaile",
                        "showPrevios left=> " + (getCenterItem() != null ? getCenterItem().getDisplayRect().left : 0.0f));
            }
            //Check current View corecting after moveing
            RectF r = curentView != null ? curentView.getDisplayRect() : null;
            if (r == null) {
                return false;
            }

            // While the center page's left edge is negative no rotation is considered and the
            // transforms are not reset.
            if (r.left < 0.0f) {
                DebugLog.verbose("LargeThumbnailFlipper", "CurentRect Left");
                return false;
            }

            // With pageWidth 1080 the center page's left edge must reach 1080, fully off the right
            // of the screen, before the slots rotate; short of that the transforms are reset and
            // false is returned.
            if (Math.abs(curentView.getDisplayRect().left) >= pageWidth) {
                scrollOffset = 0;
                int newDispId = dispId - 1;
                if (newDispId < 0) {
                    DebugLog.verbose("ShowPrevious", "3  mDispId=>" + dispId + " nextId=> " + newDispId);
                    // Shifts the pages one to the right: the next page is released, the center
                    // becomes the next page, the previous page becomes the center and slot 0 is
                    // left empty for setItem.
                    releaseSlot(2);
                    slots[2] = slots[1];
                    slots[1] = slots[0];
                    slots[0] = null;
                    drawAtSlot(canvas, 1);
                } else {
                    DebugLog.verbose("ShowPrevious", "3  mDispId=>" + dispId + " nextId=> " + newDispId);
                    releaseSlot(2);
                    slots[2] = slots[1];
                    slots[1] = slots[0];
                    slots[0] = null;
                    drawAtSlot(canvas, 1);
                }
            } else {
                resetSlots();
                return false;
            }

            resetSlots();
            return true;
        }
        return false;
    }

    /**
     * Reports slot 0's getHeight(), falling back to the center's when slot 0 is empty; slot 2 is
     * never read, and -1 means both are empty.
     */
    public final int getLowestIndex() {
        int id = -1;
        synchronized (slots) {
            if (slots[0] != null) {
                id = slots[0].getHeight();
            } else if (slots[1] != null) {
                id = slots[1].getHeight();
            }
        }
        return id;
    }

    /**
     * Returns the raw item in slot id, which may be null; id must be 0 to 2.
     */
    public final ContentItem getSlot(int id) {
        ContentItem item;
        synchronized (slots) {
            item = slots[id];
        }
        return item;
    }

    /**
     * Paints only the center page at its current rectangle, without laying it out first. The
     * canvas is cleared to black even when an early return follows.
     */
    public final void drawItems(Canvas canvas) {
        if (canvas != null) {
            if (canvas != null) {
                synchronized (slots) {
                    canvas.drawColor(Color.BLACK);
                    ContentItem slot = slots[1];
                    if (slot == null) {
                        return;
                    }

                    LargeThumbnailState v = (LargeThumbnailState) slots[1].getTag();
                    if (v == null || v.getDisplayRect() == null) {
                        DebugLog.error("Invalidate", "Rect or View is null");
                        return;
                    }

                    if (getCurrentItem() == null) {
                        DebugLog.error("Invalidate", "Not draw");
                        return;
                    }
                    getCurrentItem().getHeight();
                    slot.getHeight();
                    canvas.drawBitmap(v.getBitmap(), null,
                            v.getDisplayRect(), paint);
                    if (v.getImage().getKind() == 1) {
                        if (v.getImage().getSortOrder() != 0) {
                            drawMarkInRect(canvas, v.getDisplayRect());
                        } else {
                            drawMark(canvas);
                        }
                    }
                    DebugLog.error("Invalidate", "v.Rect top=> " + v.getDisplayRect().top
                            + " v.getRect().left=> " + v.getDisplayRect().left);
                }
            }
        }
    }

    /**
     * Moves every page by flipState.x and flipState.y and redraws it; a page whose bitmap is
     * recycled is still moved but not drawn. It always returns false and never rotates the slots.
     */
    public final boolean drawScroll(Canvas canvas, RecyclableViewState flipState) {
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            synchronized (slots) {
                for (int i = 0; i < MAX_CHILDREN; i++) {
                    if (slots[i] == null) {
                        continue;
                    }
                    LargeThumbnailState v = (LargeThumbnailState) slots[i].getTag();
                    if (v.getDisplayRect() == null) {
                        continue;
                    }

                    v.getDisplayRect().right += (float) flipState.x;
                    v.getDisplayRect().left += (float) flipState.x;
                    v.getDisplayRect().top += (float) flipState.y;
                    v.getDisplayRect().bottom += (float) flipState.y;
                    if (v.getBitmap().isRecycled()) {
                        continue;
                    }
                    canvas.save();
                    canvas.drawBitmap(v.getBitmap(), null,
                            v.getDisplayRect(), paint
                    );
                    canvas.restore();

                    if ((v.getImage().getKind() == 1) && (v.getImage().getSortOrder() != 0)) {
                        drawMarkInRect(canvas, v.getDisplayRect());
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return the lastFrameRect
     */
    public final RectF getMarkRect() {
        return lastFrameRect;
    }

    public final void setMargin(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Unlike flingToNext, this never rotates the slots. It only moves the pages and redraws the
     * center.
     */
    public final boolean drawSnapBack(Canvas canvas, RecyclableViewState slideState) {
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);

            LargeThumbnailState v;
            RectF r;

            synchronized (slots) {
                for (ContentItem item : slots) {
                    if (item == null) {
                        continue;
                    }
                    v = (LargeThumbnailState) item.getTag();
                    if (v.getDisplayRect() == null) {
                        continue;
                    }

                    v.getDisplayRect().right += slideState.velocityX / 50.0f;
                    v.getDisplayRect().left += slideState.velocityX / 50.0f;
                    canvas.drawBitmap(v.getBitmap(), null,
                            v.getDisplayRect(),
                            paint
                    );

                    // Unlike flingToNext, kind 1 items with sortOrder 0 also get the
                    // fixed-position mark here.
                    if (v.getImage().getKind() == 1) {
                        if (v.getImage().getSortOrder() != 0) {
                            drawMarkInRect(canvas, v.getDisplayRect());
                        } else {
                            drawMark(canvas);
                        }
                    }
                }
            }
            LargeThumbnailState center = getCenterPageLocked();
            r = center != null ? center.getDisplayRect() : null;
            // With no center page there is nothing to settle, so true is returned.
            if (r == null) {
                return true;
            }

            // Settles when the center's left edge is at most 100 pixels past the left of the
            // screen or its right edge is within the page width. With pageWidth 1080, left -50
            // settles, while left -150 with right 1200 falls through to false.
            if (r.left >= (-100)) {
                drawAtSlot(canvas, 1);
                return true;
            }
            if (r.right <= pageWidth) {
                drawAtSlot(canvas, 1);
                return true;
            }
            return false;
        }
        return false;
    }

    public final LargeThumbnailState getCenterItem() {
        LargeThumbnailState centerState = null;
        synchronized (slots) {
            if (slots[1] != null) {
                centerState = (LargeThumbnailState) slots[1].getTag();
            }
        }
        return centerState;
    }

    public final void setEndIndex(int index) {
        lastIndex = index;
    }

    /**
     * Releases every occupied slot's state and empties all three slots, keeping none, unlike the
     * rotations.
     */
    public final synchronized void clear() {
        synchronized (slots) {
            for (int i = 0; i < MAX_CHILDREN; i++) {
                if (slots[i] != null) {
                    LargeThumbnailState s = (LargeThumbnailState) slots[i].getTag();
                    s.release();
                }
                slots[i] = null;
            }
        }
    }

    /**
     * True only when all three slots are null.
     */
    public final boolean isEmpty() {
        synchronized (slots) {
            boolean empty = true;
            for (int i = 0; i < MAX_CHILDREN; i++) {
                if (slots[i] != null) {
                    empty = false;
                    break;
                }
            }
            return empty;
        }
    }

    /**
     * Counts occupied slots, 0 to 3, under this object's lock rather than the slots lock.
     */
    public final synchronized int getCount() {
        int count = 0;
        for (int i = 0; i < MAX_CHILDREN; i++) {
            if (slots[i] != null) {
                count++;
            }
        }
        return count;
    }

}
