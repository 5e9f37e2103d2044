/*
 * A CheckBox that keeps its own wrap-content RelativeLayout.LayoutParams and hands them out from
 * getLayoutParams, so its parent lays it out by them. alignToParent and alignToView add rules
 * through RelatableHelper, while setSize replaces the params and so discards any rule added before
 * it.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public final class LayoutCheckBox extends CheckBox
{
	private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	//// Init.

	public LayoutCheckBox(Context context)
	{
		super(context);
		RelatableHelper.assignId(this);
	}

	//// Layout parameters.

	public final void alignToParent()
	{
		RelatableHelper.setPosition(params, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public final void setSize(int width, int height)
	{
		params = new RelativeLayout.LayoutParams(width, height);
	}

	public final void alignToView(View view, int hmargin)
	{
		RelatableHelper.setPositionWithMargin(params, RelativeLayout.ALIGN_RIGHT, view, hmargin);
	}

	@Override
	public final ViewGroup.LayoutParams getLayoutParams()
	{
		return params;
	}
}
