/*
 * Wraps a ContentsPanel, the thumbnail grid with its play-list overlay, and acts as the panel's
 * listener, passing its callbacks on to one ContentsLayoutListener set by the owner. Setter calls
 * go down to the panel and callbacks come back up through this class, and callbacks are dropped
 * while no listener is set. Several calls are relayed under another name; for example the panel's
 * onScrollEnd becomes the owner's onRefreshRequested, and setSpan reaches the panel's
 * setFocusIndex. Check both sides when changing a method. The class also keeps a simple item count
 * and a reusable loading overlay.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.MessageOverlay;

public final class ContentsLayout extends RelativeLayout implements ContentsPanelListener {
    private ContentsPanel grid;
    private LinkedHashMap contents = new LinkedHashMap();
    private int firstIndex = 0;
    private ContentsLayoutListener listener;
    private int pageSize = 19;
    private int selectedIndex = 0;
    private int itemCount = 0;
    private int totalCount = -1;
    private int lastIndex = -1;
    private boolean dirty = false;
    private boolean suspended = false;
    private PictureInfoView tagCache;
    private MessageOverlay loadingView;

    public ContentsLayout(Context context, List items) {
        super(context);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // ScreenScale must be set up before the panel is built, because ContentsPanel reads a
        // scaled pixel size in its field initializers.
        ScreenScale.init(metrics);
        grid = new ContentsPanel(context, items);
        grid.setListener(this);
        addView(grid, grid.getParams());
    }

    public void setScale(double value) {
        grid.setScale(value);
    }

    public void setColumnCount(int count) {
        grid.setColumnCount(count);
        dirty = false;
        suspended = false;
    }

    @Override
    public void onRangeChanged(int startIndex, int lastIndex) {
        // Range updates are ignored while suspended; setColumnCount clears that flag.
        if (suspended) return;

        if (listener != null) {
            // The inclusive range is turned into a count: indices 20 to 38 give 38 - 20 + 1 = 19,
            // which also becomes pageSize; without a listener pageSize is left as it was.
            listener.onRangeChanged(startIndex, lastIndex - startIndex + 1);
            pageSize = lastIndex - startIndex + 1;
        }
    }

    @Override
    public void onPageLoaded(List pages, int index) {
        if (listener != null) {
            listener.onPageLoaded(pages, index);
        }
    }

    @Override
    public void onContentRequested(ContentItem item) {
        // Null items are dropped; others reach the owner as onContentLoaded.
        if (item != null) {
            if (listener != null) {
                listener.onContentLoaded(item);
            }
            DebugLog.info("ControllLayout", "Requ Thumb " + item.getHeight());
        }
    }

    @Override
    public void onContentClicked(ContentsItem item, int position) {
        if (listener != null) {
            listener.onContentClicked(item, position);
        }
    }

    public void setListener(ContentsLayoutListener listener) {
        this.listener = listener;
    }

    public void setGridEnabled(boolean value) {
        grid.setGridEnabled(value);
    }

    public void setControlsShown(boolean value, int index) {
        grid.setControlsShown(value, index);
    }

    public void refreshGrid() {
        grid.resetViews();
    }

    public void setTotalCount(int totalIndex) {
        totalCount = totalIndex;
        lastIndex = totalCount;
        // itemCount is one less than the total and clamped at zero: a total of 5 gives 4, and a
        // total of 0 gives 0 rather than -1.
        itemCount = totalCount - 1;
        if (itemCount < 0) {
            itemCount = 0;
        }

        grid.setCurrentPosition(totalIndex);
    }

    public void addContent(ContentItem item) {
        grid.bindContent(item);
        DebugLog.info("ControllLayout", "SetContent totalIndex" + item.getHeight());
    }

    public void removeContent(ContentItem item) {
        grid.removeContent(item);
        itemCount++;
    }
    public void resetViews() {
        grid.redraw();
    }

    public void setSelectedIndex(int index) {
        grid.setSelectedIndex(index);
    }

    @Override
    public void onScrollEnd() {
        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    @Override
    public void onRefreshRequested() {
        if (listener != null) {
            listener.onBackRequested();
        }
    }

    @Override
    public void onDismissRequested() {
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    @Override
    public void onMenuClosed() {
        if (listener != null) {
            listener.onScrollEnd();
        }
    }

    @Override
    public void onContentDeleted(ContentItem item) {
        if (listener != null) {
            listener.onContentDeleted(item);
        }
    }

    @Override
    public void onPageSelected(int index) {
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    @Override
    public void onMenuRequested() {
        if (listener != null) {
            listener.onMenuRequested();
        }
    }

    public int getCurrentIndex() {
        return grid.getCurrentIndex();
    }

    public void showControls() {
        grid.showControls();
    }

    public void setSpan(int span) {
        // Reaches the grid's toolbar mode through ContentsPanel.setFocusIndex.
        grid.setFocusIndex(span);
    }

    public void setRowCount(int count) {
        // Reaches ContentsGridView.scrollToPosition through ContentsPanel.setSpan.
        grid.setSpan(count);
    }

    public void hideControls() {
        grid.hideControls();
    }

    public void scrollToTop() {
        // Ends in ContentsGridView.clearSelectedItems through ContentsPanel.refreshGrid.
        grid.refreshGrid();
    }

    public void setFocusIndex(int index) {
        // Sets the grid's footer level through ContentsPanel.setRowCount.
        grid.setRowCount(index);
    }

    public void setGridSpacing(int size) {
        grid.setGridSpacing(size);
    }

    public void showLoading(int mode) {
        // Mode 0 attaches the overlay, creating it on first use and reusing it afterwards; any
        // other mode detaches it if one was ever created.
        if(mode == 0) {
            if(loadingView == null) {
                loadingView = new MessageOverlay(getContext(), ScreenScale.getScaledValue(ScaleValuesQuaternary.OVERLAY_SIZE));
            }

            loadingView.attachTo(this);
        }else {
            if(loadingView != null) {
                loadingView.removeFromParent();
            }
        }
    }

    public void setTitle(String title) {
        grid.setTitle(title);
    }

    public void release() {
        // After release the layout must not be used again, since contents is set to null and a
        // second release would dereference it.
        for (ContentItem item : (Collection<ContentItem>) contents.values()) {
            item.release();
        }
        contents.clear();
        contents = null;
        grid.release();
        tagCache = null;
        listener = null;
    }

    public void setItems(List items) {
        grid.setItems(items);
    }

    @Override
    public void onBackRequested() {
        if (listener != null) {
            // ContentsPanel sends onBackRequested from its own onStart, and the owner receives it
            // as onReloadRequested.
            listener.onReloadRequested();
        }
    }
}
