package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Movie button: records a movie of the set length (RecTotalTimeSec).
 */
final class MovieRecClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    MovieRecClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.listener.startTimedRecording();
        }
    }
}
