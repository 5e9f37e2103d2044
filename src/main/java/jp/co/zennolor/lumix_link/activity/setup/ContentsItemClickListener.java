/*
 * Forwards a tap on a list row to the layout's ContentsSelectionListener with the tapped
 * ContentsItem, and does nothing when no listener is set.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;
import android.widget.AdapterView;

final class ContentsItemClickListener implements AdapterView.OnItemClickListener {
	final PicmateContentsLayout layout;
	
	ContentsItemClickListener(PicmateContentsLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ContentsItem c = (ContentsItem) layout.adapter.getItem(position);
		
		if (layout.listener != null) {
			layout.listener.onItemClicked(c);
		}
	}
}
