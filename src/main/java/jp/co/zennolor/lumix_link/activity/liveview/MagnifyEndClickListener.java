/*
 * Forwards a touch-AF magnify end click to the layout's listener as onPreviewResume, the call for
 * the end of the touch-AF magnification; with no listener set, the click does nothing.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Touch-AF magnify end.
 */
final class MagnifyEndClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    MagnifyEndClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.listener.onPreviewResume();
        }
    }
}
