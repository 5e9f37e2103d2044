/*
 * Dismisses the activity's errorDialog if one is set and clears the field, so a later run or check
 * finds no dialog and does nothing.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

final class ErrorDialogTimeoutRunnable implements Runnable
{
    final ErrorDialogTimeoutTask task;
    
    ErrorDialogTimeoutRunnable(final ErrorDialogTimeoutTask task) {
        super();
        this.task = task;
    }
    
    @Override
    public final void run() {
        if (this.task.activity.errorDialog != null) {
            this.task.activity.errorDialog.dismiss();
            this.task.activity.errorDialog = null;
        }
    }
}
