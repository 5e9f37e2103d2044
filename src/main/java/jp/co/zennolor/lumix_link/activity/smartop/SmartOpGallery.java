/*
 * Wraps a SmartOpGrid and fills its tabs from PlayModeItem entries, using each item's rank to
 * choose the tab that gets its title and second bitmap. Column changes, background previews,
 * touches and per-rank enable flags are passed straight on to the grid. The grid reports drops
 * back through itemListener.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final public class SmartOpGallery extends RelativeLayout {

	/**
	 * Set by the owner after construction; the grid checks it for null before each drop callback.
	 */
	public SmartOpItemListener itemListener;
	SmartOpGrid grid;
	private Bitmap background;

	public SmartOpGallery(Context context, List items) {
		super(context);

		grid = new SmartOpGrid(this, context);
		addView(this.grid, grid.getParams());
		bindItems(items);
	}

	/**
	 * Entries must be PlayModeItem or null, and nulls are skipped; two items with the same rank
	 * fill the same tab, and the later one wins.
	 */
	private void bindItems(List items) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != null) {
				grid.setTabItem((PlayModeItem) items.get(i),
						((PlayModeItem) items.get(i)).getRank());
				grid.setTabText(((PlayModeItem) items.get(i)).getTitle(),
						((PlayModeItem) items.get(i)).getRank());
				if (((PlayModeItem) items.get(i)).getBitmap2() != null)
					grid.setTabBitmap(
							((PlayModeItem) items.get(i)).getBitmap2(),
							((PlayModeItem) items.get(i)).getRank());
			}
		}
	}

	public final void setColumns(int columns) {
		grid.updateTabsForMode(columns);
	}

	public final void setBackgroundImage(Bitmap bg) {

		grid.showPreview(bg);
		this.background = bg;
	}

	public final void onTouch(MotionEvent localMotionEvent) {
		this.grid.onPreviewTouch(localMotionEvent);
	}

	public final void setItems(List items) {
		this.grid.updateLayout();
		bindItems(items);
	}

	public final void updateItem(ContentItem item) {
		// Kind 3 disables every tab; any other kind enables them, and the recycle tabs are enabled
		// only when the item is unlocked.
		if (item.getKind() == 3) {
			grid.setTabsActive(false);
		} else {
			grid.setTabsActive(true);
			if (item.isLocked()) {
				grid.setRecycleTabsEnabled(false);
			} else {
				grid.setRecycleTabsEnabled(true);
			}
		}
	}

	public final void setGridEnabled(boolean active, int rank) {
		grid.setTabActive(active, rank);
	}
}
