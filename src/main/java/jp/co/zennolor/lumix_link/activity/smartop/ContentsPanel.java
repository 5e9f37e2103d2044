/*
 * Holds a view flipper with a thumbnail grid and a play-list panel that can be laid over it, and
 * routes their events to one ContentsPanelListener. Calls from ContentsLayout are forwarded to
 * grid or panel methods, often under other names, and the grid's and panel's callbacks are relayed
 * to the listener, again renamed. The expanded flag tracks whether the play-list overlay is
 * showing: showControls sets it and disables the grid, and hideControls clears it. Item clicks
 * from the panel pass on only while the flag is set, and callbacks are dropped while no listener
 * is set.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamViewFlipper;

public final class ContentsPanel extends ParamRelativeLayout implements ItemActionListener, ContentsActionListener {
    private List items;
    private Context context;
    private ContentsGridView thumbGrid;
    private PlayListView infoPanel;
    private ContentsPanelListener listener;
    private ParamViewFlipper frame;
    private boolean flag = false;
    private int baseSize = ScreenScale.getPixelSize(ScaleValuesQuaternary.CONTENT_BASE_SIZE);
    private int thumbHeight = baseSize * 3 / 4;
    private boolean expanded = false;

    public ContentsPanel(Context context, List items) {
        super(context, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        this.context = context;
        this.items = items;

        frame = new ParamViewFlipper(this.context);
        frame.setBackgroundColor(Color.BLACK);
        addView(frame, frame.getParams());
        thumbGrid = new ContentsGridView(this.context);
        // Tags record each child's position in the flipper, 0 for the grid and 1 for the play-list
        // panel, so the grid is shown first.
        thumbGrid.setTag(0);
        frame.addView(thumbGrid);
        infoPanel = new PlayListView(this.context, this.items);
        infoPanel.setBackgroundColor(Color.BLACK);
        infoPanel.setTag(1);
        // Item clicks from the play-list panel come back through onItemAction.
        infoPanel.setItemListener(this);
        frame.addView(infoPanel);
        frame.setDisplayedChild((Integer) thumbGrid.getTag());
    }

    public void resetViews() {
        thumbGrid.reset();;
        infoPanel.recycle();
    }

    public void setScale(double scale) {
        thumbGrid.setScreenSize(scale);
    }

    public void setColumnCount(int count) {
        thumbGrid.onFinish(count);
    }

    @Override
    public void onSelectionRange(int start, int end) {
        if (listener != null) {
            listener.onRangeChanged(start, end);
        }
    }

    @Override
    public void onItemsBound(View view, List list) {
        infoPanel.setThumbnailFrom(view);
        infoPanel.updateSelection(list);
        if (listener != null) {
            listener.onMenuClosed();
        }
    }

    public void setTitle(String title) {
        thumbGrid.setTitle(title);
    }

    public void setItems(List items) {
        thumbGrid.setSelectedItems(items);
    }

    @Override
    public void onItemsAdded(List list, int index) {
        if (listener != null) {
            listener.onPageLoaded(list, index);
        }
    }

    public void bindContent(ContentItem item) {
        thumbGrid.addItem(item);
    }

    @Override
    public void onItemAction(ContentsItem item, int index) {
        if (expanded && listener != null) {
            listener.onContentClicked(item, index);
        }
    }

    public void setListener(ContentsPanelListener listener) {
        this.listener = listener;
        // The grid is given this panel as its listener here, so its callbacks are relayed from
        // then on.
        thumbGrid.setListener(this);
    }

    public void setGridEnabled(boolean enabled) {
        thumbGrid.setToolbarEnabled(enabled);
    }

    public void setControlsShown(boolean value, int index) {
        infoPanel.setStateAt(value, index);
    }

    public void refreshGrid() {
        thumbGrid.clearSelectedItems();
    }

    public void setCurrentPosition(int index) {
        thumbGrid.selectPosition(index);
    }

    public void removeContent(ContentItem item) {
        thumbGrid.onThumbnailSet(item);
    }

    public void redraw() {
        thumbGrid.invalidate();
    }

    public void setSelectedIndex(int index) {
        // One index drives both the grid's display mode and the play-list panel's page.
        thumbGrid.setDisplayMode(index);
        infoPanel.selectPage(index);
    }

    @Override
    public void onItemSelected(ContentItem item) {
        // A selection from the grid is relayed as onContentDeleted, and a deselection below as
        // onContentRequested.
        if (listener != null) {
            listener.onContentDeleted(item);
        }
    }

    @Override
    public void onItemDeselected(ContentItem item) {
        if (listener != null) {
            listener.onContentRequested(item);
        }
    }

    @Override
    public void onStop() {
        if (listener != null) {
            listener.onMenuRequested();
        }
    }

    public void hideControls() {
        if (expanded) {
            // Undoes showControls only if it ran: the grid is enabled again and the panel is
            // hidden with GONE.
            thumbGrid.setGridEnabled(true);
            infoPanel.setVisibility(GONE);
            thumbGrid.setVisibility(VISIBLE);
            expanded = false;
        }
    }

    public void setGridSpacing(int size) {
        thumbGrid.setFooterMode(size);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The play-list panel is handed every touch before normal dispatch, whatever its
        // visibility.
        infoPanel.dispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void showControls() {
        expanded = true;
        thumbGrid.setGridEnabled(false);
        thumbGrid.setVisibility(VISIBLE);
        infoPanel.setVisibility(VISIBLE);
        // Alpha 120 of 255 keeps the panel translucent, so the disabled grid shows through beneath
        // it.
        infoPanel.setBackgroundColor(Color.argb(120, 0, 0, 0));
        // Moves the panel to the top of the flipper's child order so it draws over the grid.
        infoPanel.bringToFront();
    }

    public void setRowCount(int count) {
        thumbGrid.setFooterLevel(count);
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onBackRequested();
        }
    }

    public void setFocusIndex(int index) {
        thumbGrid.setToolbarMode(index);
    }

    @Override
    public void onPageChanged(int page) {
        if (listener != null) {
            listener.onPageSelected(page);
        }
    }

    public void setSpan(int index) {
        thumbGrid.scrollToPosition(index);
    }

    @Override
    public void onDeleteStarted() {
        if (listener != null) {
            listener.onScrollEnd();
        }
    }

    @Override
    public void onDeleteFinished() {
        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    public int getCurrentIndex() {
        // The current index is the grid's first visible position, not a selected item.
        return thumbGrid.getFirstVisiblePosition();
    }

    public void release() {
        listener = null;
        // Clears the list object passed to the constructor, so the caller that passed it sees it
        // emptied too; it is cleared before the field is nulled.
        items.clear();
        thumbGrid.reset();;
        items = null;
        context = null;
    }
}
