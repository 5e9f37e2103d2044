/*
 * Vertical screen with a title label above a scrollable WebView that has JavaScript enabled. The
 * constructor can seed one cookie for a URL, and loadUrl2 asks the listener through canLoadUrl
 * before loading. The two adapter classes report finished pages, errors and window closing to the
 * same listener through the package-private fields. The back key steps back through the WebView
 * history when it can.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.widget.TitleTextView;

public final class WebViewLayout extends LinearLayout {
    private Context context;
    private TitleTextView label;
    private WebView webView;
    /**
     * Package-private so the adapters can read it; may be null, and every shown use checks for
     * that.
     */
    WebViewListener listener;
    /**
     * Package-private so WebViewClientAdapter can remove it from this layout on a load error.
     */
    ScrollView scrollView;

    public WebViewLayout(Context context, int labelResource, String cookieUrl, String cookieValue) {
        super(context);
        this.context = context;
        this.setOrientation(VERTICAL);
        this.label = new TitleTextView(this.context);
        this.label.setText(labelResource);
        this.addView(this.label);
        this.webView = new WebView(this.context);
        this.webView.requestFocus(130);
        this.webView.getSettings().setJavaScriptEnabled(true);
        if(cookieUrl != null && cookieValue != null) {
            Context syncContext = this.context;
            CookieSyncManager cookieSyncManager = null;
            try {
                // getInstance throws IllegalStateException until createInstance has been called,
                // and the catch covers that first use.
                cookieSyncManager = CookieSyncManager.getInstance();
            } catch (IllegalStateException ex) {
                cookieSyncManager = CookieSyncManager.createInstance(syncContext);
            }
            if (cookieSyncManager != null) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Every stored cookie is removed before the single given cookie is set.
                cookieManager.removeAllCookie();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(cookieUrl, cookieValue);
                cookieSyncManager.sync();
            }
        }
        this.webView.setWebViewClient(new WebViewClientAdapter(this));
        this.webView.setWebChromeClient(new WebChromeClientAdapter(this));
        this.scrollView = new ScrollView(this.context);
        this.scrollView.addView(this.webView);
        this.addView(this.scrollView, new LayoutParams(-1, -1));
    }

    public final void refresh() {
        this.requestLayout();
    }

    public final void loadUrl2(String url) {
        DebugLog.debug("WebViewLayout", "loadUrl(" + url + ")");
        // With no listener, loading is allowed.
        boolean canLoad = true;
        if (null != this.listener) {
            canLoad = this.listener.canLoadUrl();
        }
        if(canLoad) {
            if(this.webView != null) {
                this.webView.loadUrl(url);
            }
        }
        else {
            // A refused load is reported as onLoadError, just as a WebView error is.
            if (null != this.listener) {
                this.listener.onLoadError();
            }
        }
    }

    public final void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    	DebugLog.debug("WebViewLayout", "onKeyDown");
        // Other keys, and back with no history, return false without calling super, leaving them
        // to the caller.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                    ret = true;
                }
                break;
        }
        return ret;
    }
}
