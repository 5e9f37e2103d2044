/*
 * When its Timer fires on the timer's background thread, run wraps this task in a
 * DelayedPostRunnable and posts it to the given Handler. The follow-up work then runs on that
 * handler's looper thread.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Handler;

import java.util.TimerTask;

final class DelayedPostTask extends TimerTask {
        private final Handler handler;
        final LiveViewActivity activity;
        DelayedPostTask(LiveViewActivity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }
        @Override
        public final void run() {
            DelayedPostRunnable repeaterTask = new DelayedPostRunnable(this);
            handler.post(repeaterTask);
        }
    }
