/*
 * Adapter that reads its rows straight from the owning LanguageDialog's views list, so its count
 * and items follow whatever buildItems last stored. Each row is drawn as a centered, black, 24sp
 * TextView that copies the text of the matching stored view.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Utility adapter class for list dialog data set.
 * 
 */
final class LanguageAdapter extends BaseAdapter
{
	private Context context;
	final LanguageDialog owner;
	
	public LanguageAdapter(LanguageDialog owner, Context context)
	{
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final int getCount()
	{
		return this.owner.views.size();
	}
	
	@Override
	public final Object getItem(int position)
	{
		return this.owner.views.get(position);
	}
	
	@Override
	public final long getItemId(int position)
	{
		// The row position doubles as the id, so an id stays valid only until the list is rebuilt.
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		TextView textView = null;
		if(convertView != null) {
			textView = (TextView) convertView;
		}
		else {
			textView = new TextView(this.context);
		}
		textView.setTextSize(24); 
		textView.setTextColor(Color.BLACK); 
		textView.setText(((TextView)this.owner.views.get(position)).getText());
		textView.setGravity(Gravity.CENTER); 
		return textView;
	}
}
