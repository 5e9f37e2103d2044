package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Touch-AF magnify reset: the AF frame goes back to the middle of the image.
 */
final class MagnifyResetClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    MagnifyResetClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.listener.onTouchMove((short) 500, (short) 500);
        }
    }
}
