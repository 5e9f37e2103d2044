package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * MF-assist reset: the magnified area goes back to the middle of the image.
 */
final class MfResetClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    MfResetClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.listener.onZoomDrag((short) 500, (short) 500);
        }
    }
}
