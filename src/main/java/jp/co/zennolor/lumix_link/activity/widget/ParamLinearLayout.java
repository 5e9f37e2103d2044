/*
 * A LinearLayout that carries its own RelativeLayout.LayoutParams, built in a constructor and then
 * adjusted through RelatableHelper calls before the view is placed in a RelativeLayout.
 * getLayoutParams is overridden to return that object, so a parent that reads the child's params,
 * as addView without params does, sees it.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ParamLinearLayout extends LinearLayout {

    /**
     * Owned by this view; the rule methods change it in place, while resetParams swaps in a new
     * object.
     */
    private RelativeLayout.LayoutParams params;
    public ParamLinearLayout(Context context) {
        super(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelatableHelper.assignId(this);
    }


    /**
     * The byte's value is never read; passing any byte only selects this overload, which starts at
     * full parent width.
     */
    public ParamLinearLayout(Context context, byte matchWidth) {
        super(context);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelatableHelper.assignId(this);
    }

    /**
     * Unlike resetParams, this keeps the rules already added because it edits the existing object.
     */
    public final void fillWidth() {
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    public final void addAnchorRule(int direction, final View anchor, int margin) {
        RelatableHelper.setPositionWithMargin(params, direction, anchor, margin);
    }

    public final void alignToView(final View anchor) {
        RelatableHelper.setAlign(params, RelativeLayout.RIGHT_OF, anchor);
    }

    public final RelativeLayout.LayoutParams getParams() {
        return params;
    }

    public final void resetParams() {
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public final void setRuleValue(final int rule) {
        RelatableHelper.setPosition(params, rule);
    }

    public final void setRuleBelow(final int anchorId) {
        RelatableHelper.setMargin(params, RelativeLayout.BELOW, anchorId);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }
}
