/*
 * A ListView holding its own RelativeLayout.LayoutParams, which getLayoutParams returns in place
 * of the ones View stores, so the parent lays it out by this object.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

public final class ParamListView extends ListView {

    private RelativeLayout.LayoutParams params;
    public ParamListView(Context context) {
        super(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelatableHelper.assignId(this);
    }

    /**
     * The given width is used as is, in pixels or a MATCH_PARENT or WRAP_CONTENT constant, while
     * height fills the parent.
     */
    public ParamListView(Context context, int width) {
        super(context);
        params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelatableHelper.assignId(this);
    }

    public final RelativeLayout.LayoutParams getParams() {
        return params;
    }

    public final void alignToView(View view) {
        // Margin is fixed at zero here; getParams gives direct access for any other rule.
        RelatableHelper.setPositionWithMargin(params, RelativeLayout.ALIGN_LEFT, view, 0);
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }
}
