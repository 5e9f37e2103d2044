/*
 * Receives a tapped list item, or the items checked when delete is pressed.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import java.util.ArrayList;

public interface ContentsSelectionListener {
	void onItemClicked(ContentsItem item);
	
	void onItemsSelected(ArrayList<ContentsItem> items);
}
