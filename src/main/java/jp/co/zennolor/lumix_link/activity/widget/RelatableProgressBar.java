/*
 * Platform ProgressBar that gets a generated view ID on construction. getLayoutParams always
 * reports its fixed wrap-content RelativeLayout.LayoutParams, and no method here changes them.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A ProgressBar that carries its own RelativeLayout parameters
 */
public class RelatableProgressBar extends ProgressBar {

    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    public RelatableProgressBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        RelatableHelper.assignId(this);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {

        return params;
    }

}
