package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Info button: toggles the shooting icons. The choice is kept by the activity (RecIconDisp) and
 * applied again on resume.
 */
final class InfoPopupClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    InfoPopupClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        boolean visible = !layout.lockByExposure;
        layout.setExposureLock(visible);
        if (layout.listener != null) {
            layout.listener.setIconVisible(visible);
        }
    }
}
