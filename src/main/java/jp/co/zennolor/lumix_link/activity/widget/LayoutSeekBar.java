/*
 * A CustomSeekBar that holds wrap-content RelativeLayout.LayoutParams and returns them from
 * getLayoutParams, so rules added by setRule or by placeRightOf (with a zero margin) govern its
 * placement in a RelativeLayout parent. getParams exposes the same object for further changes, and
 * the constructor assigns an id through RelatableHelper.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class LayoutSeekBar extends CustomSeekBar
{
	private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	//// Init.

	public LayoutSeekBar(Context context)
	{
		super(context);
		RelatableHelper.assignId(this);
	}

	//// Layout parameters.

	public final void placeRightOf(View view)
	{
		RelatableHelper.setPositionWithMargin(params, RelativeLayout.RIGHT_OF, view, 0);
	}

	public final void setRule(int verb)
	{
		RelatableHelper.setPosition(params, verb);
	}

	public final RelativeLayout.LayoutParams getParams()
	{
		return params;
	}

	@Override
	public final ViewGroup.LayoutParams getLayoutParams()
	{
		return params;
	}
}
