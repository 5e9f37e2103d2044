/*
 * A TimerTask that runs on the Timer's thread and only posts an ErrorDialogTimeoutRunnable to its
 * handler, so the dialog is dismissed on that handler's thread, not the timer's.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Handler;

import java.util.TimerTask;

final class ErrorDialogTimeoutTask extends TimerTask
{
    private final Handler handler;
    final QuickSetupActivity activity;
    
    ErrorDialogTimeoutTask(final QuickSetupActivity activity, final Handler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        this.handler.post((Runnable)new ErrorDialogTimeoutRunnable(this));
    }
}
