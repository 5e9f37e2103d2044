/*
 * Result callback that records in the web view activity whether it is ready, then posts message 1
 * to that activity's handler.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback2;

final class WebViewPicmateCallback implements ResultCallback2 {
	final WebViewActivity activity;

	WebViewPicmateCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object value, int reqType) {
		// Only request type 0 supplies the flag, which must be a Boolean; any other type sets
		// ready to false.
		if (0 == reqType) {
			this.activity.ready = (Boolean) value;
		}
		else {
			this.activity.ready = false;
		}
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1));
	}
}
