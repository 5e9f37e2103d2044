/*
 * A grid cell showing a scaled thumbnail with a text label placed relative to it; the adapter sets
 * its image, label and item id each time it binds an item.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamThumbnailView;

final class PictureJumpItemView extends RelativeLayout {

	private ParamThumbnailView imageView;
	private ParamTextView labelView;
	private int itemId;
	final PictureJumpLayout layout;
	
	public PictureJumpItemView(PictureJumpLayout layout,Context context){
		super(context);
		this.layout = layout;
		// Display metrics are passed to ScreenScale before scaleWidth and scaleHeight size the
		// thumbnail.
		ScreenScale.setDisplayMetrics(context.getResources().getDisplayMetrics());
		
		imageView = new ParamThumbnailView(context,
				ScreenScale.scaleWidth(ScaleValuesSecondary.itemThumbnail),
				ScreenScale.scaleHeight(ScaleValuesSecondary.itemThumbnail));
		imageView.setRuleValue(8);
		addView(imageView, imageView.getParams());
		
		labelView = new ParamTextView(context);
		labelView.setRuleValue(8);
		// The label's rule refers to imageView, so imageView must be created and added first.
		labelView.addAnchorRule(5, imageView, 0);
		addView(labelView, labelView.getParams());
	}
	
	/**
	 * A null bitmap is passed through; the adapter sends one for items without an icon.
	 */
	public void setImage(Bitmap b){
		imageView.setBitmap(b);
	}
	
	public void setLabel(CharSequence c){
		labelView.setText(c);
	}
	
	// Viewのidとしては設定せず項目のidとして保持する
	@Override
	public void setId(int i){
		itemId = i;
	}
}
