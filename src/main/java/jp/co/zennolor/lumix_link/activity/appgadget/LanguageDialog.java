/*
 * Language picker dialog built from the enabled entries of MenuConfig.getQMenuItems. buildItems
 * fills two parallel lists: views holds a TextView per entry, titled in the language named by
 * setup_language_code, and keys holds each entry's funcType. It then notifies the LanguageAdapter,
 * which reads views. Clicking a row dismisses the dialog and passes the key at that position to
 * the listener from setListener, so setListener must be called first.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

/**
 * Class for showing language select dialog
 * 
 */

public final class LanguageDialog extends AlertDialog implements AdapterView.OnItemClickListener {
	private Context context;
	private LanguageAdapter adapter;
	private TextSelectListener listener;	// local Callback
	/**
	 * keys and views are filled in the same order, so a row position also indexes its key.
	 */
	private ArrayList keys = new ArrayList();		// keys of the listed items
	List views = new ArrayList();			// text views of the listed items
	
	public LanguageDialog(Context context) {
		super(context);
		this.context = context;
		this.adapter = new LanguageAdapter(this, context);
	}
	
	public final List buildItems()
	{
		keys.clear();
		views.clear();
		List list = new ArrayList();
		ArrayList items = MenuConfig.getQMenuItems();
		// An empty source list returns null after keys and views have been cleared; if entries
		// exist but none is enabled, the empty views list is returned instead.
		if(items.size() != 0) {
			for(int i = 0;items.size()>i;i++) {
				if((((MenuItem2)(items.get(i))).enabled)==true) {
					TextView t1 = new TextView(context);
					t1.setText(((MenuItem2)(items.get(i))).title.getText(context.getResources().getString(R.string.setup_language_code)));
					list.add(t1);
					String s1 = ((MenuItem2)(items.get(i))).funcType;
					keys.add(s1);
				}
			}
			Iterator iterator = list.iterator();
			while(iterator.hasNext()) {
				views.add((TextView)iterator.next());
			}
			this.adapter.notifyDataSetChanged();
			return views;
		}
		return null;
	}
	
	public final void setListener(TextSelectListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this.getContext());
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.CYAN);
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
		
		ListView listView = new ListView(this.getContext());
		listView.setBackgroundColor(Color.GRAY);
		
		listView.setAdapter(this.adapter);
	    listView.setOnItemClickListener(this);
	    linearLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	    layout.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		this.setContentView(layout);
	}
	
	@Override
	public final void onItemClick(AdapterView view, View item, int position, long id)
	{
		this.dismiss();
		// position comes from the adapter, whose rows are the views list, so it indexes keys
		// directly.
		String key = (String) keys.get(position);
		this.listener.onTextSelected(key);
	}
}
