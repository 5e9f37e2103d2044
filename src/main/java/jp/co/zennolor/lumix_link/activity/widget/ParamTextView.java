/*
 * A TextView holding its own RelativeLayout.LayoutParams, which getLayoutParams returns so a
 * RelativeLayout parent lays it out by the size and rules applied here through RelatableHelper.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ParamTextView extends TextView {

    private RelativeLayout.LayoutParams params;

    public ParamTextView(Context context) {
        super(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelatableHelper.assignId(this);
    }

    /**
     * Width comes from the caller while height wraps the text.
     */
    public ParamTextView(Context context, int width) {
        super(context);
        params = new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelatableHelper.assignId(this);
    }

    public final RelativeLayout.LayoutParams getParams() {
        return params;
    }

    public final void setRuleValue(int rule) {
        RelatableHelper.setPosition(params, rule);
    }

    /**
     * Forwards a rule and an integer value, such as an anchor id, to RelatableHelper.setMargin.
     */
    public final void addRuleValues(int rule, int value) {
        RelatableHelper.setMargin(params, rule, value);
    }

    /**
     * Takes no margin and goes through setAlign, whereas addAnchorRule goes through
     * setPositionWithMargin.
     */
    public final void alignToView(int rule, final View view) {
        RelatableHelper.setAlign(params, rule, view);
    }

    public final void addAnchorRule(int rule, final View view, int margin) {
        RelatableHelper.setPositionWithMargin(params, rule, view, margin);
    }

    /**
     * resetParams and setSize each install a new object, so rules added earlier are dropped and
     * must be added again afterwards.
     */
    public final void resetParams() {
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public final void setSize(int width, int height) {
        params = new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }
}
