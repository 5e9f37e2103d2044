package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

/**
 * Touch-shutter button: switches the touch shutter on or off. The choice is kept by the
 * activity (RecTouchShutterMode).
 */
final class TouchShutterClickListener implements View.OnClickListener {
    final LiveViewLayout layout;

    TouchShutterClickListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View v) {
        boolean on = !layout.touchShutterState;
        layout.setTouchShutterOn(on);
        if (layout.listener != null) {
            layout.listener.setTouchShutterMode(on);
        }
    }
}
