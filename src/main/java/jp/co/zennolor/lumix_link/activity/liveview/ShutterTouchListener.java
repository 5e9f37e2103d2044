package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shutter button in burst drive (driveType 2): pressing starts the burst and releasing stops it.
 * These touches are used up here, so no click follows. In every other drive the touch goes on to
 * ShutterClickListener.
 */
final class ShutterTouchListener implements View.OnTouchListener {
    final LiveViewLayout layout;

    ShutterTouchListener(final LiveViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (layout.driveType != 2 || layout.listener == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A disabled shutter starts nothing, but the press is still used up.
            if (v.isEnabled()) {
                layout.isTouched = true;
                layout.listener.startShooting(layout.focusPositionX, layout.focusPositionY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (layout.isTouched) {
                layout.isTouched = false;
                layout.listener.onAfLock();
            }
        }
        return true;
    }
}
