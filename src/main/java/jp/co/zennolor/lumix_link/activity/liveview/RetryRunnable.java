package jp.co.zennolor.lumix_link.activity.liveview;

final class RetryRunnable implements Runnable
{
    final RetryTask task;
    
    RetryRunnable(final RetryTask task) {
        super();
        this.task = task;
    }
    
    @Override
    public final void run() {
        // Runs on the handler's thread after RetryTask posts it.
        QuickSetupActivity.retryPending(this.task.activity);
    }
}
