/*
 * Backs the contents list with ContentsItem objects, creating a ContentsItemView row on first use
 * and reusing recycled rows afterwards. Each bind copies the item's thumbnail, name and checked
 * flag into the row.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class ContentsAdapter extends BaseAdapter {
	final PicmateContentsLayout layout;
	
	public List items = new ArrayList<>();
	
	public ContentsAdapter(PicmateContentsLayout layout) {
		this.layout = layout;
	}
	
	/**
	 * A null argument empties the current list in place; any other list is kept by reference, not
	 * copied.
	 */
	public final void setItems(List images) {
		if (images == null) {
			items.clear();
		} else {
			items = images;
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ContentsItem content = (ContentsItem) items.get(position);
		
		ContentsItemView v;
		if (convertView == null) {
			v = new ContentsItemView(layout, layout.getContext(), content);
		} else {
			v = (ContentsItemView) convertView;
		}
		
		v.setId(position);
		v.setThumbnail(content.getThumbnail());
		v.setName(content.getName());
		// The new listener is attached before setChecked, so any change event that call fires
		// writes into this position's item, not into the item the recycled row showed before.
		v.checkBox.setOnCheckedChangeListener(new ContentsCheckedChangeListener(this, position));
		v.setChecked(content.isChecked());

		return v;
	}
}
