/*
 * An EditText sized at construction that holds its own RelativeLayout.LayoutParams and returns
 * them from getLayoutParams, so rules added through setRule or alignToView decide where a
 * RelativeLayout parent places it. The constructor also gives it an id via RelatableHelper for
 * siblings to anchor to.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

public final class LayoutEditText extends EditText
{
	private RelativeLayout.LayoutParams params;

	//// Init.

	public LayoutEditText(Context context, int width, int height)
	{
		super(context);
		params = new RelativeLayout.LayoutParams(width, height);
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

	public final void alignToView(View view, int vmargin)
	{
		RelatableHelper.setPositionWithMargin(params, RelativeLayout.ALIGN_LEFT, view, vmargin);
	}

	@Override
	public final ViewGroup.LayoutParams getLayoutParams()
	{
		return params;
	}
}
