/*
 * Relays WebView page events to the owning WebViewLayout's listener: a finished page goes to
 * onPageLoaded, a load error to onLoadError.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class WebViewClientAdapter extends WebViewClient {
	final WebViewLayout layout;

	WebViewClientAdapter(WebViewLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		DebugLog.debug("WebViewLayout", "onPageFinished(" + url + ")");
		if (layout.listener != null) {
			layout.listener.onPageLoaded();
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The scroll view holding the WebView is detached before the listener is told, so the
		// failed page stops being shown.
		layout.removeView(layout.scrollView);
		if (layout.listener != null) {
			layout.listener.onLoadError();
		}
	}
}
