/*
 * Forwards an auto-review click to the layout's listener as onExposureReset.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Auto-review button: ends the review shown on the camera.
 */
final class AutoReviewClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    AutoReviewClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        // With no listener set, the click is dropped without error.
        if (layout.listener != null) {
            layout.listener.onExposureReset();
        }
    }
}
