/*
 * Writes a row's checkbox state into the ContentsItem at its position, and shows the layout's
 * delete button while at least one item is checked.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;
import android.widget.CompoundButton;

final class ContentsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ContentsAdapter adapter;
	
	private final int position;
	
	ContentsCheckedChangeListener(ContentsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((ContentsItem) adapter.items.get(position)).checked = isChecked;
		
		boolean delBtnEnadle = isChecked;
		// Unchecking hides the button only if no other item is still checked; e.g. with items 2
		// and 5 checked, unchecking 2 finds 5 and keeps the button visible.
		if (isChecked == false) {
			for (int i = 0; i < adapter.items.size(); i++) {
				ContentsItem ci = (ContentsItem) adapter.items.get(i);
				if (ci.isChecked()) {
					delBtnEnadle = true;
					break;
				}
			}
		}
		
		adapter.layout.deleteButton.setVisibility(delBtnEnadle ? View.VISIBLE : View.INVISIBLE);
	}

}
