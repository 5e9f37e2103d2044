/*
 * A RelativeLayout that keeps its own LayoutParams for placement inside a parent RelativeLayout,
 * with size and rules set by the constructors and the RelatableHelper wrappers. getLayoutParams
 * returns that object, so the parent reads it rather than any params set via setLayoutParams.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ParamRelativeLayout extends RelativeLayout {
    private LayoutParams params;

    public ParamRelativeLayout(Context context) {
        super(context);

        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        RelatableHelper.assignId(this);
    }


    public ParamRelativeLayout(Context context,
                               int width, int height) {
        super(context);

        params = new LayoutParams(width, height);
        RelatableHelper.assignId(this);
    }

    public final void addAnchorRule(int direction, View reference, int margin) {
        RelatableHelper.setPositionWithMargin(params, direction, reference, margin);
    }

    /**
     * Edits the current object, so rules added earlier survive a size change.
     */
    public final void setSize(int width, int height) {
        params.width = width;
        params.height = height;
    }

    public final void addRuleWithValue(int direction, int value) {
        RelatableHelper.setMargin(params, direction, value);
    }

    /**
     * Creates a fresh object, dropping every rule added before; resetDefaultParams does the same
     * at WRAP_CONTENT size.
     */
    public final void resetParams(int width, int height) {
        params = new LayoutParams(width, height);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }

    /**
     * Gives callers direct access to add rules the wrappers do not cover.
     */
    public final LayoutParams getParams() {
        return params;
    }

    public final void setRuleValue(int direction) {
        RelatableHelper.setPosition(params, direction);
    }

    public final void resetDefaultParams() {
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }
}
