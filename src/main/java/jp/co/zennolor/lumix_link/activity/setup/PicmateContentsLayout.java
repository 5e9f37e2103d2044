/*
 * Builds the contents screen in code: a title header, a list bound to a ContentsAdapter, and a
 * footer bar with a delete button that starts hidden. The adapter, row listeners and delete
 * listener all hold this layout and reach its package-private adapter, deleteButton and listener
 * fields directly, so those fields are the state they share. Callers supply items through setItems
 * and receive taps and delete batches through the listener given to setListener.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;
import jp.co.zennolor.lumix_link.activity.widget.ParamListView;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

public final class PicmateContentsLayout extends RelativeLayout {
	private ParamListView listView;
	ContentsAdapter adapter;
	private ParamTitleView headerView;
	
	private ParamRelativeLayout footerBar;
	LayoutButton deleteButton;
	
	ContentsSelectionListener listener;
	
	private Context context;
	
	public PicmateContentsLayout(Context context) {
		super(context);
		
		// Scale factors are set up first because the header height and button height below are
		// converted with ScreenScale.
		ScreenScale.init(context.getResources().getDisplayMetrics());
		
		this.context = context;
		
		headerView = new ParamTitleView(context, ScreenScale.toHeaderSize(ScaleValuesSecondary.HEADER_HEIGHT));
		headerView.setText(R.string.setup_picmate_upload_image);
		addView(headerView);
		
		listView = new ParamListView(context, LayoutParams.MATCH_PARENT);
		listView.alignToView(headerView);
		listView.setOnItemClickListener(new ContentsItemClickListener(this));
		adapter = new ContentsAdapter(this);
		listView.setAdapter(adapter);
		addView(listView);
		
		footerBar = new ParamRelativeLayout(context);
		footerBar.setRuleValue(RelativeLayout.CENTER_IN_PARENT);
		footerBar.setGravity(Gravity.CENTER);
		footerBar.setSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		deleteButton = new LayoutButton(context);
		deleteButton.setText(R.string.setup_btn_delete);
		// Stays hidden until a row checkbox is checked; the checkbox listener and the delete
		// listener toggle it afterwards.
		deleteButton.setVisibility(View.INVISIBLE);
		deleteButton.setHeight(ScreenScale.toPixels(ScaleValuesSecondary.DELETE_BUTTON_HEIGHT));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		footerBar.addView(deleteButton);
		
		addView(footerBar);
	}

	public final void setItems(List images) {
		adapter.setItems(images);
		// The adapter does not notify on its own, so the refresh is triggered here; without it the
		// list keeps showing the old rows.
		adapter.notifyDataSetChanged();
	}

	public final void setListener(ContentsSelectionListener listener) {
		this.listener = listener;
	}
}
