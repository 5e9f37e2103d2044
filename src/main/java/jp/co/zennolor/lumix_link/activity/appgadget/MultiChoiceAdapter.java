/*
 * Adapter for MultiChoiceDialog that lists each ConnectionInfo's ssid from the dialog's shared
 * items list as a text row.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.utility.ConnectionInfo;

final class MultiChoiceAdapter extends BaseAdapter
{
	private Context context;
	final MultiChoiceDialog dialog;
	public MultiChoiceAdapter(MultiChoiceDialog dialog, Context paramContext)
	{
		super();
		this.dialog = dialog;
		this.context = paramContext;
	}
	/**
	 * Reads dialog.items live. MultiChoiceDialog.setItems refills that list and then calls
	 * notifyDataSetChanged.
	 */
	public final int getCount()
	{
		return this.dialog.items.size();
	}
	public final Object getItem(int position)
	{
		return this.dialog.items.get(position);
	}
	public final long getItemId(int position)
	{
		return position;
	}
	/**
	 * Recycles convertView when given, otherwise creates a TextView. The text size is
	 * dialog.textSize plus 8, so the default 16 becomes 24.
	 */
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		TextView textView;
		if (convertView != null)
		{
			textView = (TextView)convertView;
			textView.setTextSize(this.dialog.textSize + 8);
			textView.setText(((ConnectionInfo)this.dialog.items.get(position)).ssid);
			return textView;
		}
		textView = new TextView(this.context);
		textView.setTextSize(this.dialog.textSize + 8);
		textView.setText(((ConnectionInfo)this.dialog.items.get(position)).ssid);
		return textView;
	}
}
