/*
 * A Button that owns its own RelativeLayout.LayoutParams and returns them from getLayoutParams, so
 * a RelativeLayout parent places it by whatever rules the setters have put on that object. Each
 * constructor also gives the view an id through RelatableHelper, so siblings can anchor to it. The
 * rule setters change the current params in place, while setSize and resetLayout swap in a new
 * object. That drops earlier rules and leaves any reference obtained from getParams detached.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public final class LayoutButton extends Button
{
	private RelativeLayout.LayoutParams params;

	//// Init.

	public LayoutButton(Context context, byte butt)
	{
		// Uses the platform small button style in place of the default button style.
		super(context, null, android.R.attr.buttonStyleSmall);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelatableHelper.assignId(this);
	}

	public LayoutButton(Context context, int width, int height)
	{
		super(context);
		params = new RelativeLayout.LayoutParams(width, height);
		RelatableHelper.assignId(this);
	}

	public LayoutButton(Context context)
	{
		super(context);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelatableHelper.assignId(this);
	}

	//// Layout parameters.

	public final RelativeLayout.LayoutParams getParams()
	{
		return params;
	}

	public final void setRule(int verb)
	{
		RelatableHelper.setPosition(params, verb);
	}

	public final void setSize(int width, int height)
	{
		params = new RelativeLayout.LayoutParams(width, height);
	}

	public final void setAnchor(int verb, View anchor, int margin)
	{
		RelatableHelper.setPositionWithMargin(params, verb, anchor, margin);
	}

	public final void placeAbove(View below)
	{
		RelatableHelper.setAlign(params, RelativeLayout.ABOVE, below);
	}

	public final void resetLayout()
	{
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	public final void placeAboveId(int id)
	{
		RelatableHelper.setMargin(params, RelativeLayout.ABOVE, id);
	}

	@Override
	public final ViewGroup.LayoutParams getLayoutParams()
	{
		return params;
	}
}
