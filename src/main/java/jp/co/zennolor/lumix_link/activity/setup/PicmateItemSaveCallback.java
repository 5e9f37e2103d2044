/*
 * Routes a result back to the activity's handler: code 0 with a true Boolean forwards the stored
 * message under 23, while a false result or any non-zero code posts 24.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class PicmateItemSaveCallback implements ResultCallback {
	final PicmateContentsViewActivity activity;
	
	/**
	 * Passed along unchanged so the step after success can resume with it.
	 */
	private final Message message;

	PicmateItemSaveCallback(PicmateContentsViewActivity context, Message message) {
		this.activity = context;
		this.message = message;
	}

	@Override
	public final void onResult(Object result, int resultCode) {
		if (resultCode == 0) {
			Boolean raw = (Boolean) result;
			if (raw.booleanValue()) {
				activity.handler.sendMessage(activity.handler.obtainMessage(23, message));
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(24));
			}
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(24));
		}
	}

}
