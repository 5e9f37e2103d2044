/*
 * A SurfaceView carrying a RelativeLayout.LayoutParams, returned by getLayoutParams, that callers
 * size and anchor before adding it to a RelativeLayout parent.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ParamSurfaceView extends SurfaceView {

    private RelativeLayout.LayoutParams params;
    public ParamSurfaceView(Context context) {
        super(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelatableHelper.assignId(this);
    }


    /**
     * The byte's value is ignored; it only selects this overload, which fills the parent both
     * ways.
     */
    public ParamSurfaceView(Context context, byte fillScreen) {
        super(context);

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelatableHelper.assignId(this);
    }

    public final void alignToView(int direction, View view) {
        RelatableHelper.setPositionWithMargin(params, direction, view, 0);
    }

    /**
     * Builds a new object, so any rule set before this call, such as alignParentBottom, is
     * discarded; size first, then add rules.
     */
    public final void setSize(int width, int height) {
        params = new RelativeLayout.LayoutParams(width, height);
    }

    public final void alignParentBottom() {
        RelatableHelper.setPosition(params, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Takes the id of the anchor view, not the view itself, and passes it with
     * RelativeLayout.BELOW to RelatableHelper.setMargin.
     */
    public final void setBelowRule(int view) {
        RelatableHelper.setMargin(params, RelativeLayout.BELOW, view);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }

    public final RelativeLayout.LayoutParams getParams() {
        return params;
    }
}
