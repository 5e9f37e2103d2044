/*
 * Builds one list row as a RelativeLayout holding a checkbox, a thumbnail and a name text view,
 * with the thumbnail and name placed by rules anchored to the view before them. The adapter
 * creates it once, pushes thumbnail, name and checked state through the setters on each bind, and
 * reaches checkBox directly to attach its change listener.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutCheckBox;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamThumbnailView;

final class ContentsItemView extends RelativeLayout {
	private ContentsItem item;
	private int position;
	private ParamThumbnailView thumbnailView;
	private ParamTextView nameView;
	LayoutCheckBox checkBox;
	
	final PicmateContentsLayout layout;
	
	public ContentsItemView(PicmateContentsLayout layout, Context context, ContentsItem item) {
		super(context);
		
		this.layout = layout;
		
		ScreenScale.init(context.getResources().getDisplayMetrics());
		
		this.item = item;
		
		checkBox = new LayoutCheckBox(context);
		// An unfocusable checkbox lets a tap on the row still reach the list's item click
		// listener.
		checkBox.setFocusableInTouchMode(false);
		checkBox.setFocusable(false);
		addView(checkBox);
		
		thumbnailView = new ParamThumbnailView(context);
		thumbnailView.addAnchorRule(7, checkBox, 5);
		thumbnailView.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(thumbnailView, thumbnailView.getParams());
		
		nameView = new ParamTextView(context);
		nameView.addAnchorRule(7, thumbnailView, 5);
		nameView.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(nameView, nameView.getParams());
	}
	
	public final void setThumbnail(Bitmap thumbnail) {
		thumbnailView.setBitmap(thumbnail);
	}
	
	public final void setName(CharSequence name) {
		nameView.setText(name);
	}
	
	public final void setChecked(boolean isChecked) {
		checkBox.setChecked(isChecked);
	}

	@Override
	public final void setId(int id) {
		position = id;
	}
}
