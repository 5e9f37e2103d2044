package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Shutter button. A held burst shutter is handled by ShutterTouchListener, which takes the
 * touches in burst drive, so a click here is one shot.
 */
final class ShutterClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    ShutterClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        if (layout.listener != null) {
            layout.listener.startShooting(layout.focusPositionX, layout.focusPositionY);
        }
    }
}
