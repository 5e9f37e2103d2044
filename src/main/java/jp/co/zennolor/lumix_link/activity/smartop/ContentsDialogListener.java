/*
 * Dialog click handler that, whichever button is pressed, calls resetViews on the contentsView of
 * the ContentsControlActivity it was built with, so the dialog's result never changes what
 * happens.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class ContentsDialogListener implements DialogInterface.OnClickListener {
    final ContentsControlActivity activity;
    
    ContentsDialogListener(ContentsControlActivity act) {
        activity = act;
    }
    
    /**
     * ボタン押下時に呼ばれる
     * 
     * @param dialog
     *        ダイアログ
     * @param which
     *        押されたボタン
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.contentsView.resetViews();
    }
}
