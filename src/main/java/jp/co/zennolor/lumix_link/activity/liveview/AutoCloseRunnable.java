/*
 * Runs when AutoCloseTask posts it to its handler, and sends empty message 13 to the activity's
 * uiHandler.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

final class AutoCloseRunnable implements Runnable
{
    final AutoCloseTask task;
    
    AutoCloseRunnable(final AutoCloseTask task) {
        super();
        this.task = task;
    }
    
    @Override
    public final void run() {
        this.task.activity.uiHandler.sendEmptyMessage(13);
    }
}
