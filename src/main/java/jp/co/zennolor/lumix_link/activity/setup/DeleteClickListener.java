/*
 * On a delete press, collects the checked items in list order, clears the checked flag on every
 * item, hands the collected list to the layout's listener and hides the delete button.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;

import java.util.ArrayList;

final class DeleteClickListener implements View.OnClickListener {
	final PicmateContentsLayout layout;
	
	DeleteClickListener(PicmateContentsLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		// Without a listener the press changes nothing, not even the checked flags.
		if (layout.listener != null) {
			ArrayList<ContentsItem> checkList = new ArrayList<>();
			for (int i = 0; i < layout.adapter.getCount(); i++) {
				ContentsItem c = (ContentsItem) layout.adapter.getItem(i);
				if (c.isChecked()) {
					checkList.add(c);
				}
				
				c.checked = false;
			}
			
			layout.listener.onItemsSelected(checkList);
			layout.deleteButton.setVisibility(View.INVISIBLE);
		}
	}
}
