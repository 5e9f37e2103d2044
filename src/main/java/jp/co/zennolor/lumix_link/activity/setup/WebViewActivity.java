/*
 * Shows a web page inside a full-screen modal dialog, with a connecting dialog on top until the
 * page loads or fails. onCreate reads the mode from shared preferences and picks the URL and title
 * from it: the help page, a license page chosen by locale, or a Picmate page with a stored cookie
 * domain and value. The Picmate binding arrives through onPicmateEvent, which stores the API and
 * posts message 0. prepareContent then either marks the page ready and posts 1, or in help mode
 * asks the session for its status first. The OK, back key and window close callbacks all dismiss
 * the full dialog.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Locale;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.BackKeyListener;
import jp.co.zennolor.lumix_link.activity.appgadget.DismissCallback;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.MessageDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.ModalDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.WaitingDialog;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

/**
 * WebVIewActivity
 */
public class WebViewActivity extends LumixLinkBasePicmateServiceActivity
		implements DismissCallback, BackKeyListener, WebViewListener {
	private SharedPreferences prefs;
	private ModalDialog fullDialog;
	/**
	 * Built in onCreate, which is why onGlobalLayout checks it for null.
	 */
	WebViewLayout webContent;
    /** whether loading the URL is allowed */
    boolean ready = true;
    /** web view mode */
    int mode;
    /** URL */
    String url;
    /** resource id of title string */
    private int titleRes;
    /** progress dialog for connecting */
    private WaitingDialog connectingDialog;
    /** error dialog shown when the network is not available */
    private MessageDialog errorDialog;
    
    /** flag whether activity is background */
    private boolean paused = false;
    
	/**
	 * Set from the binder in onPicmateEvent; it is null until then, and in help mode
	 * prepareContent does nothing while it is null.
	 */
	PicmateRemote picmateSession;
	/** Handler */
    Handler handler = new WebViewHandler(this);
    
	/**
	 * Attached to the full dialog, so every path that dismisses it (onOk, onBackKey,
	 * onWindowClosed) ends in this listener.
	 */
	private DialogInterface.OnDismissListener dismissListener = new WebViewDismissListener(this);

	/**
	 * Outside help mode the page may be loaded at once; in help mode the Picmate session is queried first.
	 */
	static void prepareContent(WebViewActivity activity) {
		if (activity.mode != 5) {
			activity.ready = true;
			activity.handler.sendMessage(activity.handler.obtainMessage(1));
		} else if (activity.picmateSession != null) {
			activity.picmateSession.requestStatus(new WebViewPicmateCallback(activity));
		}
	}

	static void loadContent(WebViewActivity activity) {
		activity.webContent.loadUrl2(activity.url);
	}

	@Override
	public final void onOk() {
		fullDialog.dismiss();
	}
	
	/**
	 * @see jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity#onPicmateEvent(PicmateBinder)
	 */
	@Override
    protected final void onPicmateEvent(PicmateBinder binder) {
        picmateSession = binder.getApi();
        // Message 0 is posted only after the session is stored, so code handling it can read
        // picmateSession.
        handler.sendMessage(handler.obtainMessage(0));
    }

	/**
	 * @see jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity#onPicmateReady()
	 */
	@Override
    protected final void onPicmateReady() {}

	@Override
	public final void onBackKey() {
        fullDialog.dismiss();
	}

    @Override
    public final boolean canLoadUrl() {
        // Starts true and is set true again by prepareContent outside help mode.
        return ready;
    }

    /**
	 * @see jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
		// The no-title feature is requested before any content is shown, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mode = prefs.getInt("webView", 0);
		mode = prefs.getInt("webView", 0);
		String domain = null;
		String value = null;
		// Modes: 5 help, 6 license, 10 and 11 Picmate pages; any other value leaves url null and
		// titleRes 0.
		if (mode == 5) {
			url = getString(R.string.cmn_help_url);
			titleRes = R.string.setup_help;
		} else if (mode == 6) {
			// Locales are compared exactly, so for example fr_FR or zh_TW get the English license.
			if (Locale.getDefault().equals(Locale.JAPAN)) {
				url = "file:///android_asset/license_android_ja.html";
			} else if (Locale.getDefault().equals(Locale.CANADA_FRENCH)) {
				url = "file:///android_asset/license_android_cf.html";
			} else if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
				url = "file:///android_asset/license_android_zh-cn.html";
            } else {
            	url = "file:///android_asset/license_android_en.html";
            }
			titleRes = R.string.setup_terms;
		} else if (mode == 10) {
			url = prefs.getString("webView_url", getString(R.string.picmate_service_top));
			titleRes = R.string.setup_picmate_regist_service;
            // Cookie domain and value default to empty strings here, stay null in the other modes,
            // and both are passed to WebViewLayout.
            domain = prefs.getString("WebViewCookieDomain", "");
            value = prefs.getString("WebViewCookieValue", "");
		} else if (mode == 11) {
			url = prefs.getString("webView_url", getString(R.string.picmate_service_top));
			titleRes = R.string.setup_picmate_btn_new_regist;
            domain = prefs.getString("WebViewCookieDomain", "");
            value = prefs.getString("WebViewCookieValue", "");
		}
		webContent = new WebViewLayout(this, titleRes, domain, value);
        webContent.setListener(this);
		fullDialog = new ModalDialog(this, R.drawable.fulldialog, 1);
		fullDialog.addContentView(webContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		fullDialog.setOnDismissListener(dismissListener);
		// ADJUST_PAN moves the window so a focused input field stays visible instead of resizing
		// the page.
		fullDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		fullDialog.show();

        // Stays up until onPageLoaded or onLoadError dismisses it.
        connectingDialog = new WaitingDialog(this, 1);
        connectingDialog.setListener(this);
        connectingDialog.setMessageId(R.string.msg_now_connecting_to_network);
        connectingDialog.show();
	}

    /**
	 * @see jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity#onDestroy()
	 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused = false;
    }

    @Override
	public void onGlobalLayout() {
    	if (webContent != null) {
    		webContent.refresh();
    	}
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    	boolean ret = false;
    	// Only in help mode does the web content see the key first; if it handles the key, the
    	// activity's default handling is skipped.
    	if (mode == 5) {
            ret = webContent.onKeyDown(keyCode, event);
            if (ret) {
                return ret;
            }
    	}
        ret = super.onKeyDown(keyCode, event);
        return ret;
    }

	/**
	 * @see jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity#onPause()
	 */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

	/**
	 * @see jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity#onResume()
	 */
    @Override
    protected void onResume() {
        super.onResume();
        // An error dialog that was still showing is hidden and shown again when the activity
        // resumes.
        if ((errorDialog != null) && errorDialog.isShowing()) {
            errorDialog.hide();
            errorDialog.show();
        }
        paused = false;
    }

    @Override
	public final void onPageLoaded() {
		if (connectingDialog != null) {
			connectingDialog.dismiss();
			// Nulled so that a later onLoadError skips the connecting-dialog check.
			connectingDialog = null;
		}
	}

	@Override
	public final void onLoadError() {
		if (connectingDialog != null) {
			// If the connecting dialog was already closed while the activity is in the foreground,
			// no error is shown; while paused, the error is shown even so.
			if (!connectingDialog.isShowing() && !paused) {
				return;
			}
			connectingDialog.dismiss();
		}
		// Created only once, so later errors while it exists show nothing new; help mode uses its
		// own message text.
		if (errorDialog == null) {
			if (mode == 5){
				errorDialog = new MessageDialog(this, R.string.cmn_msg_help_error_not_internet);
			} else {
				errorDialog = new MessageDialog(this, R.string.cmn_msg_error_not_internet);
			}
			errorDialog.setListener(this);
			errorDialog.show();
			errorDialog.setOwnerActivity(this);
		}
	}

	@Override
	public final void onWindowClosed() {
		fullDialog.dismiss();
	}
}
