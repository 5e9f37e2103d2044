/*
 * When its dialog is dismissed, calls the web view activity's onBackPressed, so closing the dialog
 * acts like pressing back.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

final class WebViewDismissListener implements DialogInterface.OnDismissListener
{
    final WebViewActivity activity;
    
    WebViewDismissListener(WebViewActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        activity.onBackPressed();
    }
}
