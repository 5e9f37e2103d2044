package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Drive button: lists the values of the current drive setting (burst, bracket, self-timer).
 */
final class DriveClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    DriveClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.listener.showSettingsMenu();
        }
    }
}
