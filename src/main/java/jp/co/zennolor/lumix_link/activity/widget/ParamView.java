/*
 * A plain View carrying its own RelativeLayout.LayoutParams, returned by getLayoutParams, so a
 * RelativeLayout parent sizes and anchors it by the values set here.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ParamView extends View {

    private RelativeLayout.LayoutParams params;
    public ParamView(Context context) {
        super(context);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelatableHelper.assignId(this);
    }

    /**
     * width and height are pixels or a MATCH_PARENT or WRAP_CONTENT constant, stored as given.
     */
    public ParamView(Context context, int width, int height) {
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
     * Replaces the object, so call it before setRuleValue or addAnchorRule or their rules are
     * lost.
     */
    public final void setSize(int width, int height) {
        params = new RelativeLayout.LayoutParams(width, height);
    }

    public final void addAnchorRule(int direction, final View view, int margin) {
        RelatableHelper.setPositionWithMargin(params, direction, view, margin);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }
}
