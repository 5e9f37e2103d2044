/*
 * Wraps a PlayPageView tab pager in a relative layout and relays each call to it. The constructor
 * fills the tabs from a list of ContentsItem values. The pager reports drops back through the
 * listener field, which setItemListener assigns. updateSelection enables or disables the tabs
 * according to the current selection.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

public class PlayListView extends RelativeLayout {

	PlayPageView pager;
	public ItemActionListener listener;

	public PlayListView(Context context, List list) {
		super(context);
		pager = new PlayPageView(this, context);
		addView(pager, pager.getParams());
		bindItems(list);

	}

	/**
	 * Tabs are addressed by each item's getIndex, not by list position, and null entries are
	 * skipped.
	 */
	private void bindItems(List list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) != null) {
				pager.setTabInfo((ContentsItem) list.get(i),
						((ContentsItem) list.get(i)).getIndex());
				pager.setTabTitle(((ContentsItem) list.get(i)).getLabel(),
						((ContentsItem) list.get(i)).getIndex());
				if (((ContentsItem) list.get(i)).getIcon() != null) {
					pager.setTabBitmap(((ContentsItem) list.get(i)).getIcon(),
							((ContentsItem) list.get(i)).getIndex());
				}
			}
		}
	}

	public final void recycle() {
		pager.clearBackgrounds();
	}

	public final void selectPage(int i) {
		pager.setMode(i);
	}

	public final void dispatchTouch(MotionEvent motionevent) {
		pager.dispatchTouch(motionevent);
	}

	public final void setThumbnailFrom(View view) {
		ContentsThumbnailView contentsthumbnailview = (ContentsThumbnailView) view;
		pager.setPreviewBitmap(contentsthumbnailview.getBitmap());

	}

	/**
	 * Expects a non-empty list, since the first element is read before any size check.
	 */
	public final void updateSelection(List list) {
		ContentItem contentitem;
		contentitem = (ContentItem) list.get(0);
		// A lone item of kind 3 disables every tab, and any other selection enables them all.
		if (list.size() < 2 && contentitem.getKind() == 3) {
			pager.setAllTabsActive(false);

		} else {

			pager.setAllTabsActive(true);
			Iterator iterator = list.iterator();
			boolean canRecycle = false;
			// Stops at the first unlocked item, so recycling is allowed when any item is unlocked;
			// for [locked, unlocked] the loop runs twice and passes true.
			do {
				if (!iterator.hasNext())
					break;
				ContentItem item = (ContentItem) iterator.next();
				canRecycle = !item.isLocked();
			} while (!canRecycle);
			pager.updateRecycleTabs(canRecycle);
		}
	}

	public final void setItemListener(ItemActionListener itemactionlistener) {
		listener = itemactionlistener;
	}

	public final void setStateAt(boolean flag, int i) {
		pager.setTabActive(flag, i);
	}

}
