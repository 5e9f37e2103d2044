/*
 * A ThumbnailView whose RelativeLayout.LayoutParams is returned by getLayoutParams, letting a
 * RelativeLayout parent size and anchor it through the rule methods here.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class ParamThumbnailView extends ThumbnailView {

    private RelativeLayout.LayoutParams params;
    public ParamThumbnailView(Context context) {
        super(context);
        // ThumbnailView's constructor has already called setLayoutParams with its density-based
        // size, and super.getLayoutParams skips this class's override, so the copy starts at that
        // size.
        params = new RelativeLayout.LayoutParams(super.getLayoutParams());
        RelatableHelper.assignId(this);
    }

    public ParamThumbnailView(Context context, int width, int height) {
        super(context);
        params = new RelativeLayout.LayoutParams(width, height);
        RelatableHelper.assignId(this);
    }

    public final RelativeLayout.LayoutParams getParams() {
        return params;
    }

    public final void setRuleValue(int direction) {
        RelatableHelper.setPosition(params, direction);
    }

    /**
     * Replaces the object, so earlier rules are lost.
     */
    public final void setSize(int width, int height) {
        params = new RelativeLayout.LayoutParams(width, height);
    }

    public final void addAnchorRule(int direction, final View view, int margin) {
        RelatableHelper.setPositionWithMargin(params, direction, view, margin);
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }
}
