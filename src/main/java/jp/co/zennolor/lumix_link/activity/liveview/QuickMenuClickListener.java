/*
 * Forwards a quick-menu click to the layout's listener as showCameraMenu; with no listener set,
 * the click does nothing.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Quick menu button: opens the camera menu.
 */
final class QuickMenuClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    QuickMenuClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.listener.showCameraMenu();
        }
    }
}
