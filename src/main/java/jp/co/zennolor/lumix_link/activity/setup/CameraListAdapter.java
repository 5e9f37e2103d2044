/*
 * List adapter for camera names that reuses the platform single-choice row and restyles each row
 * as it is built: one line, cut off with an ellipsis at the end, full parent width and a height
 * scaled from a fixed base value for the current screen.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

final class CameraListAdapter extends ArrayAdapter {

    final CameraListView owner;

    CameraListAdapter(CameraListView owner, Context context) {
        super(context, android.R.layout.simple_list_item_single_choice);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // The cast holds because the root of the platform single-choice row layout is a checkable
        // text view.
        TextView controls = (TextView) super.getView(position, view, parent);
        controls.setSingleLine();
        controls.setEllipsize(TextUtils.TruncateAt.END);
        controls.setLayoutParams(new AbsListView.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenScale.scaleHeight(ScaleValuesSecondary.listItemHeight)));
        return controls;
    }

}
