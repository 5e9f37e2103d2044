/*
 * A TitleTextView given a RelativeLayout.LayoutParams, full width by default, that getLayoutParams
 * returns so a RelativeLayout parent places it.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

public final class ParamTitleView extends TitleTextView {

    private RelativeLayout.LayoutParams params;

    /**
     * Height is the scaled TITLE_HEIGHT, the same value TitleTextView passes to setHeight, so
     * params and text view agree.
     */
    public ParamTitleView(Context context) {
        super(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenScale.scaleHeight(ScaleValuesSecondary.TITLE_HEIGHT));
        RelatableHelper.assignId(this);

    }

    /**
     * Width fills the parent; only the height is chosen by the caller.
     */
    public ParamTitleView(Context context, int height) {
        super(context);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        RelatableHelper.assignId(this);
    }

    public ParamTitleView(Context context, int width, int height) {
        super(context);
        params = new RelativeLayout.LayoutParams(width,height);
        RelatableHelper.assignId(this);
    }

    public final RelativeLayout.LayoutParams getParams() {
        return params;
    }

    public final void setRuleValue(int rule) {
        RelatableHelper.setPosition(params, rule);
    }

    /**
     * Builds a new full-width object at this height, dropping any rule added with setRuleValue
     * before.
     */
    public final void setFixedHeight(int height) {
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }
}
