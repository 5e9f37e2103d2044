/*
 * Timer task that, when run on the Timer thread, only posts a DialogDismissRunnable built from
 * itself, so its work happens on the handler's thread.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Handler;

import java.util.TimerTask;

final class RemainDialogCloseTask extends TimerTask {
	final LiveViewActivity activity;
	private final Handler handler;

	RemainDialogCloseTask(final LiveViewActivity activity, final Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		this.handler.post(new DialogDismissRunnable(this));
	}
}
