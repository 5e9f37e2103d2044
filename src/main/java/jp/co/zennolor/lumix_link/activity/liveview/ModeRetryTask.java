/*
 * When its Timer fires, run wraps this task in a ModeRetryRunnable and posts it to the given
 * Handler. The retry message therefore reaches the activity from that handler's thread instead of
 * the timer thread.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Handler;

import java.util.TimerTask;

final class ModeRetryTask extends TimerTask {
            private final Handler handler;
            final LiveViewActivity activity;
            ModeRetryTask(LiveViewActivity activity, Handler handler) {
                this.activity = activity;
                this.handler = handler;
            }
            @Override
            public final void run() {
                ModeRetryRunnable repeaterTask = new ModeRetryRunnable(this);
                handler.post(repeaterTask);
            }
        }
