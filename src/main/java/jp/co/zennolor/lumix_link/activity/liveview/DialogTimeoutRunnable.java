package jp.co.zennolor.lumix_link.activity.liveview;

/**
 * Dismisses the lens error dialog and resets the zoom label. It does nothing when the dialog is
 * null.
 */
final class DialogTimeoutRunnable implements Runnable {
            final DialogTimeoutTask task;
            DialogTimeoutRunnable(DialogTimeoutTask task) {
                this.task = task;
            }
            @Override
            public final void run() {
                if (task.activity.lensErrorDialog != null) {
                    task.activity.lensErrorDialog.dismiss();
                    task.activity.resetZoomLabel();
                }
            }
        }
