package jp.co.zennolor.lumix_link.activity.utility;

import java.util.TimerTask;

/**
 * Posts a connection attempt to the owner's handler each time the timer fires.
 */
final class PollTimerTask extends TimerTask {

    final ConnectAction owner;

    PollTimerTask(ConnectAction owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // TimerTask.run executes on the Timer's own thread. Posting moves the connection attempt
        // onto the handler's thread.
        this.owner.handler.post(new TimerTaskRunnable(this));
    }
}
