package jp.co.zennolor.lumix_link.activity.liveview;

/**
 * Sends code 13 through the activity's mHandler from the handler's thread.
 */
final class ModeRetryRunnable implements Runnable {
            final ModeRetryTask task;
            ModeRetryRunnable(ModeRetryTask task) {
                this.task = task;
            }
            @Override
            public final void run() {
                task.activity.mHandler.sendEmptyMessage(13);
            }
        }
