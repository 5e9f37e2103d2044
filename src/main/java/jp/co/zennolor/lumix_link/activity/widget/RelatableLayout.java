/*
 * BaseLayout that owns its RelativeLayout.LayoutParams, gets a generated ID on construction and
 * exposes the RelatableHelper placements on those params. getLayoutParams returns them, not
 * whatever a parent assigned.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A layout that carries its own RelativeLayout parameters
 */
public class RelatableLayout extends BaseLayout {
	private RelativeLayout.LayoutParams params;

	/**
	 * Defaults to wrap-content in both directions.
	 */
	public RelatableLayout(Context context) {
		super(context);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelatableHelper.assignId(this);
	}

	public RelatableLayout(Context context, int widthVal, int heightVal) {
		super(context);
		params = new RelativeLayout.LayoutParams(widthVal, heightVal);
		RelatableHelper.assignId(this);
	}

	public final void setPosition(int verb) {
		RelatableHelper.setPosition(params, verb);
	}

	public final void setAlign(int verb, View alignToView) {
		RelatableHelper.setAlign(params, verb, alignToView);
	}

	public final void setPositionWithMargin(int verb, View alignWithView, int margin) {
		RelatableHelper.setPositionWithMargin(params, verb, alignWithView, margin);
	}

	public final void setMargin(int verb, int margin) {
		RelatableHelper.setMargin(params, verb, margin);
	}

	public final RelativeLayout.LayoutParams getRelativeParams() {
		return params;
	}

	/**
	 * Replaces the params with a new object, so rules and margins set earlier are lost; call it
	 * before the placement methods.
	 */
	public final void setSize(int widthVal, int heightVal) {
		params = new RelativeLayout.LayoutParams(widthVal, heightVal);
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return params;
	}

}
