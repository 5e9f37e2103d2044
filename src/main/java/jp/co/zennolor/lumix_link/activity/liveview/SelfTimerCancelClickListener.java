/*
 * Forwards a self-timer cancel click to the layout's listener as onCaptureStop, the same call used
 * for a touch during the countdown; with no listener set, the click is ignored.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Self-timer cancel button.
 */
final class SelfTimerCancelClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    SelfTimerCancelClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.listener.onCaptureStop();
        }
    }
}
