package jp.co.zennolor.lumix_link.activity.liveview;

final class DialogDismissRunnable implements Runnable {
	final RemainDialogCloseTask task;

	DialogDismissRunnable(final RemainDialogCloseTask dialogDismissTask) {
		this.task = dialogDismissTask;
	}

	@Override
	public final void run() {
		// Runs on the handler thread and does nothing once the remain dialog is null.
		if (this.task.activity.mErrorDialog != null) {
			this.task.activity.mErrorDialog.dismiss();
			this.task.activity.mErrorDialog = null;
		}
	}
}
