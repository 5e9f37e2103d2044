/*
 * A tab layout inside a SmartOpGallery that reports each drop to the gallery's itemListener, along
 * with the grid's selected item.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;

final class SmartOpGrid extends PlayTabLayout {
	final SmartOpGallery owner;

	public SmartOpGrid(SmartOpGallery galzer, Context context) {
		super(context);
		this.owner = galzer;
	}

	@Override
	public final void onDrop(int i) {
		// After the base handling, the listener gets i for an enabled tab, -1 when i is -1, and -2
		// for any other disabled tab.
		super.onDrop(i);

		if (owner.itemListener != null) {
			if (owner.grid.isTabEnabled(i)) {
				owner.itemListener.onItemUpdated(
						owner.grid.getSelectedItem(), i);
			} else {
				if (i == -1) {
					owner.itemListener.onItemUpdated(owner.grid.getSelectedItem(),
							-1);
				}
				else
					owner.itemListener.onItemUpdated(owner.grid.getSelectedItem(), -2);

			}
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
