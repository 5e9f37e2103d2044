package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Scheduled by startShooting. Runs on the Timer thread and only posts ExposureTimeoutRunnable, so the
 * unlock happens on the handler's thread.
 */
final class ExposureTimeoutTask extends TimerTask {
        private final Handler handler;

        final LiveViewActivity activity;

        ExposureTimeoutTask(LiveViewActivity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        @Override
        public final void run() {
            ExposureTimeoutRunnable repeaterTask = new ExposureTimeoutRunnable(this);
            handler.post(repeaterTask);
        }
    }
