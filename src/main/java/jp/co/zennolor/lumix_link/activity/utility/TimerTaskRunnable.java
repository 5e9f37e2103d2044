/*
 * Runs after a timer tick and tries to connect to the owner's stored camera and connection.
 */
package jp.co.zennolor.lumix_link.activity.utility;

final class TimerTaskRunnable implements Runnable {

    final PollTimerTask task;

    TimerTaskRunnable(PollTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Once waitTimer is null, runnables already posted do nothing.
        if (this.task.owner.waitTimer != null) {
            this.task.owner.tryConnect(this.task.owner.camera, this.task.owner.connection);
        }
    }
}
