/*
 * Tab frame that, after the base drop handling, turns a drop into an ItemActionListener call
 * carrying the parent's active tab item.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;

final class PlayPageView extends SmartopTabFrame {

	final PlayListView parent;

	public PlayPageView(PlayListView listview, Context context) {
		super(context);
		parent = listview;
	}

	@Override
	public final void onDrop(int i) {
		super.onDrop(i);
		// A drop on a disabled tab reports -1 when the index is -1 and -2 otherwise, while an
		// enabled tab reports its own index.
		if (!parent.pager.isTabEnabled(i)) {
			if (i == -1) {
				parent.listener.onItemAction(parent.pager.findActiveTabInfo(),
						-1);
			} else {
				parent.listener.onItemAction(parent.pager.findActiveTabInfo(),
						-2);
			}
		} else if (parent.listener != null) {
			parent.listener.onItemAction(parent.pager.findActiveTabInfo(), i);
		}
	}

	@Override
	public final void onAreaHover(int i) {
		super.onAreaHover(i);
	}

	@Override
	public final void onAreaLeave(int i) {
		super.onAreaLeave(i);
	}
}
