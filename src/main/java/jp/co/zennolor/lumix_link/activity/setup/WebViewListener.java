package jp.co.zennolor.lumix_link.activity.setup;

/**
 * Callbacks WebViewLayout and its adapters use; canLoadUrl gates each loadUrl2 call.
 */
public abstract interface WebViewListener {
    abstract void onWindowClosed();

    abstract void onLoadError();

    abstract void onPageLoaded();

    boolean canLoadUrl();
}
