package jp.co.zennolor.lumix_link.activity.liveview;

final class DialogDismissRunnable implements Runnable {
	final DialogDismissTask task;

	DialogDismissRunnable(final DialogDismissTask dialogDismissTask) {
		this.task = dialogDismissTask;
	}

	@Override
	public final void run() {
		// Runs on the handler thread and does nothing once remainDialog is null.
		if (this.task.activity.remainDialog != null) {
			this.task.activity.remainDialog.dismiss();
			LiveViewActivity.access$300(this.task.activity);
		}
	}
}
