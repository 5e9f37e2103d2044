/*
 * A SeekBar with its own RelativeLayout.LayoutParams, sized to wrap content and returned by
 * getLayoutParams so a RelativeLayout parent uses it.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public final class ParamSeekBar extends SeekBar {

    /**
     * The field initialiser runs right after the SeekBar constructor and before assignId, so the
     * object exists from then on.
     */
    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    public ParamSeekBar(Context context) {
        super(context);

        RelatableHelper.assignId(this);
    }

    public final RelativeLayout.LayoutParams getParams() {
        return params;
    }

    public final void setRuleValue(int direction) {
        RelatableHelper.setPosition(params, direction);
    }

    public final void alignToView(View view) {
        RelatableHelper.setPositionWithMargin(params, RelativeLayout.ABOVE, view, 0);
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }
}
