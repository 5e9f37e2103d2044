/*
 * Runs on the handler's thread each time PollTask fires. It cancels searchTimer, so each
 * scheduling acts once, and re-enables the helper. For choice 1 it counts one more state retry
 * until maxStateRetries is reached; any other case reports failure.
 */
package jp.co.zennolor.lumix_link.activity.utility;

final class PollRunnable implements Runnable {

    final PollTask task;

    PollRunnable(final PollTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.connectAction.cancelTimer(this.task.connectAction.searchTimer);
        this.task.connectAction.wifiHelper.setEnabled(true);
        // Example: with maxStateRetries 2, the first and second runs raise stateRetries to 1 and
        // 2. A third run reports failure.
        if ((this.task.connectAction.selectedChoice == 1)
                && (this.task.connectAction.maxStateRetries > this.task.connectAction.stateRetries)) {
            ++this.task.connectAction.stateRetries;
        } else {
            this.task.connectAction
                    .notifyConnectResult(false, -2146959355);
        }
    }
}
