/*
 * A TimerTask run on the Timer's own thread. It only posts a PollRunnable, so the actual work
 * happens on ConnectAction's handler thread.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import java.util.TimerTask;

final class PollTask extends TimerTask {

    final ConnectAction connectAction;

    PollTask(final ConnectAction connectAction) {
        this.connectAction = connectAction;
    }

    @Override
    public final void run() {
        this.connectAction.handler.post(new PollRunnable(this));
    }
}
