package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Message;

import java.util.TimerTask;

/**
 * Started by setTimerMode with a non-zero direction and run every 100 ms on a daemon timer. Each
 * tick asks for one focus step in that direction (message 31). Message 31 sends nothing while the
 * previous step is still unanswered, so the camera gets at most one step in flight.
 */
final class ZoomRepeatTask extends TimerTask {
        final LiveViewActivity activity;

        ZoomRepeatTask(LiveViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            Message msg = activity.mHandler.obtainMessage();
            msg.what = 31;
            msg.arg1 = activity.mCaptureMode;
            activity.mHandler.sendMessage(msg);
        }
    }
