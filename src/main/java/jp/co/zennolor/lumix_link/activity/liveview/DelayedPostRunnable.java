package jp.co.zennolor.lumix_link.activity.liveview;

/**
 * Ends the 3 s in which message 19 shows overlay byte 2: message 36 sets the overlay byte back
 * from the camera's display type.
 */
final class DelayedPostRunnable implements Runnable {
            final DelayedPostTask task;

            DelayedPostRunnable(DelayedPostTask task) {
                this.task = task;
            }

            @Override
            public final void run() {
                task.activity.mHandler.sendEmptyMessage(36);
            }
        }
