/*
 * An ImageView that carries its own RelativeLayout.LayoutParams, created in the constructor and
 * adjusted through RelatableHelper, and returns them from getLayoutParams so a RelativeLayout
 * parent reads these rules. Both constructors give the view an id through RelatableHelper,
 * center-fit scaling and zero padding.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ParamImageView extends ImageView {
	
	private android.widget.RelativeLayout.LayoutParams layoutParams;
	private Bitmap bitmap;
	
	
	public ParamImageView(Context context) {
		super(context);
		
		layoutParams = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelatableHelper.assignId(this);
		
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setPadding(0, 0, 0, 0);
	}

	public ParamImageView(Context context, int param, int param2) {
		super(context);
				
		layoutParams = new android.widget.RelativeLayout.LayoutParams(
				param,
				param2);
		
		RelatableHelper.assignId(this);
		
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setPadding(0, 0, 0, 0);
	}

	public final void setImageResourceId(int param) {
		this.setImageResource(param);
	}
	
	public final RelativeLayout.LayoutParams getRelativeLayoutParams() {
		return layoutParams;
	}
	
	public final void setLayoutRule(int verb, int anchor) {
		RelatableHelper.setMargin(layoutParams, verb, anchor);
	}
	
	public final void setLayoutRuleAnchor(int verb, View anchor, int offset) {
		RelatableHelper.setPositionWithMargin(layoutParams, verb, anchor, offset);
	}

	public final void setLayoutRuleSingle(int verb) {
		RelatableHelper.setPosition(layoutParams, verb);
	}

    /**
     * Replaces the params object, discarding any rules set earlier through the setLayoutRule
     * methods, so set the size before adding rules.
     */
    public final void setLayoutSize(int param, int param2){
		layoutParams = new android.widget.RelativeLayout.LayoutParams(
				param,
				param2);
    }
    
    public final void setBitmap(Bitmap bitmap) {
    	this.bitmap = bitmap;
    	this.setImageBitmap(bitmap);
    }
    /**
     * Returns the held object rather than whatever setLayoutParams stored, so params applied from
     * outside are not what this getter reports.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
    	return layoutParams;
    }
	
}
