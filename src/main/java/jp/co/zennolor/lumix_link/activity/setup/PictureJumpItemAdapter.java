/*
 * Feeds PictureJumpItem objects to the layout's grid view, building or reusing a
 * PictureJumpItemView for each row and filling in its label, item id and icon.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class PictureJumpItemAdapter extends BaseAdapter {
	final PictureJumpLayout layout;
	private List items;
	public PictureJumpItemAdapter(PictureJumpLayout layout){
		this.layout = layout;
		items = new ArrayList<PictureJumpItem>();
	}
	
	/**
	 * The given list is stored as is, so the caller must call notifyDataSetChanged afterwards, as
	 * PictureJumpLayout.setItems does; a null list makes getCount throw.
	 */
	public void setItems(List i){
		items = i;
	}
	
	public int getCount(){
		return items.size();
	}
	
	public Object getItem(int position){
		return items.get(position);
	}
	public long getItemId(int position){
		// The position doubles as the row id, so ids change when the list changes.
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent){
		PictureJumpItemView view;
		if(convertView == null){
			view = new PictureJumpItemView(this.layout,layout.getContext());
		}else{
			view = (PictureJumpItemView)convertView;
		}
		
		PictureJumpItem item = (PictureJumpItem)items.get(position);
		view.setLabel(item.getLabel());
		view.setId(item.getId());
		if(item.getIcon()!=null){
			view.setImage(((BitmapDrawable)item.getIcon()).getBitmap());
		}else{
			view.setImage(null);
		}
		return view;
		
	}

}
