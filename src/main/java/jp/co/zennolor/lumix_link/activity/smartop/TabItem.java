/*
 * A single edge tab: an outer layout holding an inner wrap-content frame with a rotating icon and
 * a rotated text label, arranged by position. Positions 0, 1, 2 and 3 turn the icon and text by
 * 90, 0, 270 and 0 degrees. Besides its views, the tab holds a ContentsItem plus enabled and
 * active flags, which SmartopTabFrame reads and writes to choose drawables and to report the
 * active tab. setLabel relies on the views built in the constructor and on the owner's margin.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.ImageView;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

public final class TabItem extends ParamRelativeLayout {
	/**
	 * Set by SmartopTabFrame.setTabInfo; its key and index drive the frame's mode and recycle
	 * rules.
	 */
	private ContentsItem tabInfo;
	private int position;
	/**
	 * Starts true. It gates hover highlighting and is written by the frame's enable methods.
	 */
	private boolean enabled;
	/**
	 * Starts false and is set only through setActive, which the frame calls during hover, leave
	 * and enable changes.
	 */
	private boolean active;
	private RotatingView icon;
	private RotatedTextView label;
	private PackageManager packageManager;
	/**
	 * Gives access to margin, which setLabel uses as the label's thickness.
	 */
	final SmartopTabFrame owner;

	/**
	 * The position must be 0 to 3, because any other value leaves icon null after construction.
	 */
	public final void setIcon(Bitmap bitmap) {
		icon.setImageBitmap(bitmap);
	}

	public final void setLabel(String label) {
		// A new Paint with the label's text size measures the text width in pixels before the
		// label is resized.
		final Paint p = new Paint();
		p.setTextSize(RotatedTextView.textSize);
		// The cast truncates the width; for example, a measured 83.6 becomes 83.
		int textLength = (int)p.measureText(label);
		
		this.label.setLabel(label);
			
		// Positions 0 and 2 show rotated text, so the measured length becomes the height; for
		// position 0 that gives margin by 83. Positions 1 and 3 use it as the width.
		switch(position) { 
		case 0:
			this.label.setSize(owner.margin, textLength);
			this.label.setRuleValue(8);
			this.label.addAnchorRule(5, this.icon, 10);
			break;
		case 1:
			this.label.setSize(textLength, owner.margin);

			this.label.addAnchorRule(7, this.icon, 10);
			this.label.setRuleValue(9);
			break;
		case 2:
			// For position 2 the constructor adds the label before the icon, so here the icon is
			// anchored to the label instead of the other way round.
			this.icon.setLayoutRuleAnchor(5, this.label, 10);

			this.label.setSize(owner.margin, textLength);
			this.label.setRuleValue(8);
			break;
		case 3:
			this.label.setSize(textLength, owner.margin);
			this.label.addAnchorRule(7, this.icon, 10);
			this.label.setRuleValue(9);
			break;
		}
	}

	
	/**
	 * Builds the child views for the given position only; any other value builds no icon or label.
	 */
	public TabItem(SmartopTabFrame owner, Context context, int width, int height, int position) {
		super(context, width, height);
		this.enabled = true;
		this.active = false;
		this.owner = owner;
		
		this.position = position;
		this.packageManager = this.getContext().getPackageManager();
		switch(this.position) { 
		case 0:
			{
				{
					// The inner frame wraps its contents, so the icon and label are sized by their
					// own parameters and kept together as one group inside the tab.
					ParamRelativeLayout frame = new ParamRelativeLayout(this.getContext(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					frame.setRuleValue(8);
					frame.setRuleValue(9);
					addView(frame, frame.getParams());

					// Both sides are scaled with scaleX.
					icon = new RotatingView(this.getContext(), ScreenScale.scaleX(ScaleValuesQuaternary.ICON_WIDTH), ScreenScale.scaleX(ScaleValuesQuaternary.ICON_HEIGHT));
					icon.setImageResourceId(0);
					icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
					icon.setLayoutRuleSingle(8);
					// Position 0 uses FIT_CENTER with a 90-degree turn, while the other positions
					// use FIT_XY.
					icon.setAngle(90.0f);
					frame.addView(icon, icon.getRelativeLayoutParams());
					
					{
						label = new RotatedTextView(this.getContext());
						label.setRuleValue(8);
						// The label is laid out relative to the icon, so the icon must already
						// exist.
						label.addAnchorRule(5, this.icon, 10);
						label.setLabel("");
						label.setTextRotation(90.0f);
						frame.addView(label, label.getParams());
					}
				}
				
			}
			break;
		case 1:
			{
				{
					ParamRelativeLayout frame = new ParamRelativeLayout(this.getContext(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					frame.setRuleValue(8);
					frame.setRuleValue(9);
					addView(frame, frame.getParams());
					
					icon = new RotatingView(this.getContext(), ScreenScale.scaleX(ScaleValuesQuaternary.ICON_WIDTH), ScreenScale.scaleX(ScaleValuesQuaternary.ICON_HEIGHT));
					icon.setImageResourceId(0);
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
					icon.setLayoutRuleSingle(9);
					icon.setAngle(0.0f);
					frame.addView(icon, icon.getRelativeLayoutParams());
					
					{
						label = new RotatedTextView(this.getContext());
						label.addAnchorRule(7, this.icon, 10);
						label.setRuleValue(9);
						label.setTextRotation(0.0f);
						label.setLabel(" ");
						frame.addView(label, label.getParams());
					}

				}
			}
			break;
		case 2:
			{
				{
					ParamRelativeLayout frame = new ParamRelativeLayout(this.getContext(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					frame.setRuleValue(8);
					frame.setRuleValue(9);
					addView(frame, frame.getParams());

					label = new RotatedTextView(this.getContext(), (byte) 0);
					label.setRuleValue(8);
					label.setLabel("");
					label.setTextRotation(270.0f);
					frame.addView(label, label.getParams());
					
					// Created after the label in this position only, which is why setLabel anchors
					// the icon to the label for position 2.
					icon = new RotatingView(this.getContext(), ScreenScale.scaleX(ScaleValuesQuaternary.ICON_WIDTH), ScreenScale.scaleX(ScaleValuesQuaternary.ICON_HEIGHT));
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
					icon.setAngle(270.0f);
					icon.setLayoutRuleSingle(8);
					frame.addView(icon, icon.getRelativeLayoutParams());
				}
			}
			break;
		case 3:
			{
				{
					ParamRelativeLayout frame = new ParamRelativeLayout(this.getContext(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					frame.setRuleValue(8);
					frame.setRuleValue(9);
					addView(frame, frame.getParams());

					icon = new RotatingView(this.getContext(), ScreenScale.scaleX(ScaleValuesQuaternary.ICON_WIDTH), ScreenScale.scaleX(ScaleValuesQuaternary.ICON_HEIGHT));
					icon.setImageResourceId(0);
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
					icon.setLayoutRuleSingle(9);
					icon.setAngle(0.0f);
					frame.addView(icon, icon.getRelativeLayoutParams());
					
					{
						label = new RotatedTextView(this.getContext());
						// Uses an offset of 0 here, while setLabel uses 10 for this position.
						label.addAnchorRule(7, this.icon, 0);
						label.setRuleValue(9);
						label.setTextRotation(0.0f);
						label.setLabel(" ");
						frame.addView(label, label.getParams());
					}
				}
			}
			break;
		}
	}

	public final void setTabInfo(ContentsItem info) {
		this.tabInfo = info;
	}

	/**
	 * Sets only the flag; the drawables are changed by SmartopTabFrame.
	 */
	public final void setTabEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final boolean getEnabled() {
		return this.enabled;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}
	
	public final boolean getActive() {
		return this.active;
	}
	
	public final ContentsItem getTabInfo() {
		return this.tabInfo;
	}
}
