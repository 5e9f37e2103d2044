/*
 * A click calls onPreviewPause on the layout's listener; while the layout has no listener, the
 * click does nothing.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Touch AF off button: releases the touch AF.
 */
final class TouchAfClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    TouchAfClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.listener.onPreviewPause();
        }
    }
}
