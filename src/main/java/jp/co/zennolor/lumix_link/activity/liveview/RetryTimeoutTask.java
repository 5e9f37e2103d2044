/*
 * Timer task for QuickSetupActivity that, when it fires, posts a RetryRunnable holding this task,
 * so the retry work runs on the handler's thread.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Handler;

import java.util.TimerTask;

final class RetryTimeoutTask extends TimerTask
{
    private final Handler handler;
    final QuickSetupActivity activity;
    
    RetryTimeoutTask(final QuickSetupActivity activity, final Handler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        this.handler.post((Runnable)new RetryRunnable(this));
    }
}
