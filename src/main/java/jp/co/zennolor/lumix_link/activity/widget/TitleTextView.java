/*
 * A TextView preset as a title bar: background drawable, app name text, centered gravity and a
 * size scaled by ScreenScale from fixed title constants.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

public class TitleTextView extends TextView {
    public TitleTextView(Context context) {
        super(context);
        this.setBackgroundResource(R.drawable.title_base_bg);
        this.setText(R.string.app_name);
        this.setGravity(Gravity.CENTER);
        // The one-argument setTextSize is in scaled pixels, so 15 follows the user's font scale.
        this.setTextSize(15);
        this.setWidth(ScreenScale.scaleWidth(ScaleValuesSecondary.TITLE_WIDTH));
        this.setHeight(ScreenScale.scaleHeight(ScaleValuesSecondary.TITLE_HEIGHT));
    }
}
