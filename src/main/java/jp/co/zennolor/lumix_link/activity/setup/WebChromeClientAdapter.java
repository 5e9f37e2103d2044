/*
 * Relays a page's request to close its window from the WebView to the WebViewLayout's listener,
 * logging it and skipping the call while no listener is set.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class WebChromeClientAdapter extends WebChromeClient {
	final WebViewLayout layout;

	WebChromeClientAdapter(WebViewLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onCloseWindow(WebView window) {
		DebugLog.debug("WebViewLayout", "onCloseWindow");
		if (layout.listener != null) {
			layout.listener.onWindowClosed();
		}
	}
}
