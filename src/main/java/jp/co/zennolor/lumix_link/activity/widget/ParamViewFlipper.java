/*
 * A ViewFlipper whose getLayoutParams returns a RelativeLayout.LayoutParams filling the parent in
 * both directions; no method here changes that size, so callers adjust it through getParams.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

public final class ParamViewFlipper extends ViewFlipper {

    /**
     * Set by the field initialiser, before assignId runs.
     */
    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    public ParamViewFlipper(Context context) {
        super(context);

        RelatableHelper.assignId(this);
    }

    public final RelativeLayout.LayoutParams getParams() {
        return params;
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        return params;
    }
}
