/*
 * Reacts to the drum picker landing on a row: records the row as the panel's selection, reports
 * the item to the callback, and shows or hides the detail button for it.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.widget.ValueSelectListener;

final class DrumSelectionListener implements ValueSelectListener {
	final DrumSelectorPanel panel;

	DrumSelectionListener(DrumSelectorPanel drumselectorpanel) {
		panel = drumselectorpanel;
	}

	@Override
	public void onValueSelected(int index) {
		// Positions past the visible list are ignored, leaving the selection, the callback and the
		// button untouched.
		if (panel.visibleIndices.size() > index) {
			panel.selectedIndex = index;
			if (panel.callback != null)
				panel.callback.onItemChanged(
						((MenuItem2) panel.itemSet.children.get(((Integer) panel.visibleIndices
								.get(index)).intValue())).cmdType,
						((MenuItem2) panel.itemSet.children.get(((Integer) panel.visibleIndices
								.get(index)).intValue())).value);
			// An item whose option is null leaves the button's visibility as it was; "no_detail"
			// hides it and any other option shows it.
			if (panel.detailButton != null
					&& ((MenuItem2) panel.itemSet.children.get(((Integer) panel.visibleIndices
							.get(index)).intValue())).option != null)
				if (((MenuItem2) panel.itemSet.children.get(((Integer) panel.visibleIndices
						.get(index)).intValue())).option.equals("no_detail"))
					panel.detailButton.setVisibility(View.INVISIBLE);
				else
					panel.detailButton.setVisibility(View.VISIBLE);
		}
	}
}
