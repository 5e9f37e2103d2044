/*
 * A ScrollView owning a RelativeLayout.LayoutParams that getLayoutParams returns, so a
 * RelativeLayout parent positions it by the size and anchor rules set here.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public final class ParamScrollView extends ScrollView {

    private RelativeLayout.LayoutParams params;
    public ParamScrollView(Context context) {
        super(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelatableHelper.assignId(this);
    }

    /**
     * The byte's value is not read; it only picks this overload, which fills the parent in both
     * directions.
     */
    public ParamScrollView(Context context, byte fillScreen) {
        super(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelatableHelper.assignId(this);
    }

    /**
     * Replaces the object instead of editing it, so call it before alignToView or the anchor rule
     * is lost.
     */
    public final void setSize(int width, int height) {
        params = new RelativeLayout.LayoutParams(width, height);
    }

    public final void alignToView(int direction, View view) {
        RelatableHelper.setPositionWithMargin(params, direction, view, 0);
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }
}
