package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Scheduled by message 13. Runs on the Timer thread and only posts CaptureTimeoutRunnable, so its
 * work happens on the handler's thread.
 */
final class CaptureTimeoutTask extends TimerTask {
        private final Handler handler;

        final LiveViewActivity activity;

        CaptureTimeoutTask(LiveViewActivity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        @Override
        public final void run() {
            CaptureTimeoutRunnable repeaterTask = new CaptureTimeoutRunnable(this);
            handler.post(repeaterTask);
        }
    }
