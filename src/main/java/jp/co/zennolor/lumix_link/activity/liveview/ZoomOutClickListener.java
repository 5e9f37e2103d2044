/*
 * A click passes 5 to the layout's setSelectedValue. The layout's listener is only tested for
 * null, never called, so without one the click is ignored.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * MF-assist zoom out: magnification 5.
 */
final class ZoomOutClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    ZoomOutClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.setSelectedValue(5);
        }
    }
}
