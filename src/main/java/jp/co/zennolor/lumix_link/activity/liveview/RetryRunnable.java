package jp.co.zennolor.lumix_link.activity.liveview;

final class RetryRunnable implements Runnable
{
    final RetryTimeoutTask task;
    
    RetryRunnable(final RetryTimeoutTask task) {
        super();
        this.task = task;
    }
    
    @Override
    public final void run() {
        // Runs on the handler's thread after RetryTimeoutTask posts it.
        QuickSetupActivity.retryPending(this.task.activity);
    }
}
