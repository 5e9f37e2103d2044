/*
 * GridView that gets a generated ID on construction and reports its own match-parent
 * RelativeLayout.LayoutParams from getLayoutParams; setAlign adds placement rules to those params.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

public final class RelatableGridView extends GridView {
	private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	public RelatableGridView(Context context) {
		super(context);
		RelatableHelper.assignId(this);
	}

	public final RelativeLayout.LayoutParams getRelativeParams() {
		return params;
	}

	/**
	 * Align this view to a specific target
	 *
	 * @param verb
	 * @param alignToView
	 */
	public final void setAlign(int verb, View alignToView) {
		// Uses the margin variant with zero margin, so verb follows setPositionWithMargin's
		// numbering (1 puts the grid right of the view, top-aligned), not setAlign's.
		RelatableHelper.setPositionWithMargin(params, verb, alignToView, 0);
	}

	@Override
	public final ViewGroup.LayoutParams getLayoutParams() {
		return params;
	}

}
