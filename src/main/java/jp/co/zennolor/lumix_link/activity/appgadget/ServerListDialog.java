/*
 * Dialog that lets the user pick one camera from a list of CameraInfo entries. setItems replaces
 * the list and notifies the ListDialogAdapter, which is given this dialog; onCreate builds the
 * content from the metrics passed to the constructor. A row click passes its position to the
 * listener's onSelectIndex, and releasing the back key calls onSelect. For that reason,
 * setListener must be called before the dialog is shown.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;

/**
 * Class for showing server select dialog
 * 
 */

public final class ServerListDialog extends AlertDialog implements AdapterView.OnItemClickListener {
	private Context context;
	private ListDialogAdapter adapter;
	/**
	 * getItem casts these entries, so only CameraInfo objects belong here, and an index outside 0
	 * to size-1 throws.
	 */
	List items = new ArrayList();
	private DisplayMetrics metrics;
	SelectionCallback2 listener;	// local Callback
	int textSize = 16;
	
	public final CameraInfo getItem(final int index)
	{
		return (CameraInfo)this.items.get(index);
	}
	
	public final void buildLayout(DisplayMetrics metrics)
	{
		// With null metrics nothing is built and the content view is left unset; a later call with
		// metrics rebuilds and replaces the whole layout.
		if(metrics != null) {
			this.metrics = metrics;
			
			RelativeLayout layout = new RelativeLayout(this.getContext());
	        LinearLayout linearLayout = new LinearLayout(this.getContext());
	        linearLayout.setOrientation(LinearLayout.VERTICAL);
	        linearLayout.setBackgroundColor(Color.BLACK);
	        
	        ListView listView = new ListView(this.getContext());	        
	        
	        TextView titleTextView = new TextView(this.getContext());
	        titleTextView.setText(R.string.cmn_msg_server_multi);
	        titleTextView.setBackgroundColor(Color.DKGRAY);
	        titleTextView.setTextSize(this.textSize);
	        
	        Button button = new Button(this.getContext());
	        button.setText(R.string.cmn_btn_cancel);
			button.setOnClickListener(new ListDialogButtonListener(this));
	        
	        linearLayout.addView(titleTextView);
	        
	        listView.setAdapter(this.adapter);
	        listView.setOnItemClickListener(this);
	        linearLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	        		LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	        linearLayout.addView(button);
	        Configuration configuration = this.context.getResources().getConfiguration();
	        
	        // The panel size is a fraction of the screen. Landscape 1920x1080 gives 1920*2/3 =
	        // 1280 by 1080*9/10 = 972, and portrait 1080x1920 gives 1080*7/8 = 945 by 1920*7/10 =
	        // 1344. Multiplying before dividing keeps integer precision.
	        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layout
					.addView(linearLayout, new LinearLayout.LayoutParams(this.metrics.widthPixels * 2 / 3,
				this.metrics.heightPixels * 9 / 10, 1));
	        }
			else {
				layout
					.addView(linearLayout, new LinearLayout.LayoutParams(this.metrics.widthPixels * 7 / 8,
				this.metrics.heightPixels * 7 / 10, 1));
			}
			this.setContentView(layout);
		}
	}
	
	/**
	 * Every element must be a CameraInfo. If a cast fails, the list keeps the elements added
	 * before it and the adapter is not notified.
	 */
	public final void setItems(Collection data) {
		this.items.clear();
		Iterator iterator = data.iterator();
		while(iterator.hasNext()) {
			this.items.add((CameraInfo)iterator.next());
		}
		this.adapter.notifyDataSetChanged();
	}
	
	public final void setListener(SelectionCallback2 listener)
	{
		this.listener = listener;
	}
	
	@Override
	public final boolean dispatchKeyEvent(KeyEvent keyEvent)
	{
		// Only the key-up of back triggers onSelect, so one press reports once; the event still
		// goes to super, and the default back handling follows.
		if(keyEvent.getAction() == KeyEvent.ACTION_UP) {
			if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.listener.onSelect();
			}
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	public ServerListDialog(Context context, DisplayMetrics metrics)
	{
		super(context);
		this.context = context;
		this.adapter = new ListDialogAdapter(this, context);
        this.metrics = metrics;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.buildLayout(this.metrics);
	}

	@Override
	public final void onItemClick(AdapterView av, View v, int position, long id)
	{
		this.listener.onSelectIndex(position);
	}
}
