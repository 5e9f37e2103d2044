/*
 * Handles an MF-assist end click by setting the layout's selected value to 1 itself.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * MF-assist end: magnification 1, the whole image again.
 */
final class MfEndClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    MfEndClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        // The listener is only checked here, not called; with none set, the magnification stays as
        // it was.
        if (layout.listener != null) {
            layout.setSelectedValue(1);
        }
    }
}
