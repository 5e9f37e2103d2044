/*
 * A full-size translucent layer showing one large text message, which can be moved between
 * RelativeLayout parents. attachTo detaches it from any previous parent before adding it to the
 * new one. Both attaching and removal scan the parent's children first, so the view is not added
 * twice and not removed when absent.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;

public final class MessageOverlay extends ParamRelativeLayout
{
	private RelativeLayout parentLayout;
	private ParamTextView messageView;

	//// Init.

	public MessageOverlay(Context context, int backgroundColor)
	{
		super(context, ViewGroup.LayoutParams.FILL_PARENT, backgroundColor);
		setRuleValue(8);
		setRuleValue(9);

		// Alpha 130 of 255 lets the content underneath show through.
		setBackgroundColor(Color.argb(130, 0, 0, 0));

		messageView = new ParamTextView(getContext());
		messageView.setTextSize(24f);
		messageView.setText(R.string.cmn_msg_sd_unset);

		messageView.setRuleValue(8);
		messageView.setRuleValue(9);

		addView(messageView);
	}

	//// Overlay setup.

	public final void removeFromParent()
	{
		if (parentLayout != null && containsChild(parentLayout, this)) {
			parentLayout.removeView(this);
			parentLayout.requestLayout();
		}
	}

	private static boolean containsChild(RelativeLayout parentLayout, View view)
	{
		for (int i = 0; i < parentLayout.getChildCount(); i++) {
			if (view.equals(parentLayout.getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	public final void attachTo(RelativeLayout parent)
	{
		if (parentLayout != parent) {
			removeFromParent();
		}
		parentLayout = parent;
		// parent must not be null, since containsChild reads its children.
		if (!containsChild(parentLayout, this)) {
			parentLayout.addView(this, getParams());
			parentLayout.requestLayout();
		}
	}
}
