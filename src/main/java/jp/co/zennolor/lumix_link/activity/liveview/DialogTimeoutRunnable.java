/*
 * Closes the activity's mErrorDialog2 if one exists and clears the field, so later checks see no
 * dialog. The activity is reached through the ErrorDialogCloseTask held here.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

final class DialogTimeoutRunnable implements Runnable {
            final ErrorDialogCloseTask task;
            DialogTimeoutRunnable(ErrorDialogCloseTask task) {
                this.task = task;
            }
            @Override
            public final void run() {
                if (task.activity.mErrorDialog2 != null) {
                    task.activity.mErrorDialog2.dismiss();
                    task.activity.mErrorDialog2 = null;
                }
            }
        }
