package jp.co.zennolor.lumix_link.activity.liveview;

/**
 * Frames did not come back within 5 s of connection state 4. The parent tabs, locked by message
 * 13, work again, and a view still in state 4 takes the disconnect path (message 1). If frames
 * returned first, onData has already put the state back to 2 and only the tabs are unlocked.
 */
final class CaptureTimeoutRunnable implements Runnable {
            final CaptureTimeoutTask task;

            CaptureTimeoutRunnable(CaptureTimeoutTask task) {
                this.task = task;
            }

            @Override
            public final void run() {
                task.activity.setParentFlag(true);
                if (task.activity.mView.getConnectionState() == 4) {
                    task.activity.mHandler.sendEmptyMessage(1);
                }
            }
        }
