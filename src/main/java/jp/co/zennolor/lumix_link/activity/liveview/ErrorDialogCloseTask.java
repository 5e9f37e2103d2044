/*
 * Timer task that, when the Timer fires, only posts a DialogTimeoutRunnable to the handler.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Handler;

import java.util.TimerTask;

final class ErrorDialogCloseTask extends TimerTask {
            private final Handler handler;
            final LiveViewActivity activity;
            ErrorDialogCloseTask(LiveViewActivity activity, Handler handler) {
                this.activity = activity;
                this.handler = handler;
            }
            @Override
            public final void run() {
                // A new runnable is built on each run and holds this task so it can reach the
                // activity, and its work runs on the handler's thread.
                DialogTimeoutRunnable repeaterTask = new DialogTimeoutRunnable(this);
                handler.post(repeaterTask);
            }
        }
