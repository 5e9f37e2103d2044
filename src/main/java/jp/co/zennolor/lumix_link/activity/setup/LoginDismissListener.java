/*
 * Dismiss listener that leaves the login screen through onBackPressed whenever the dialog it is
 * attached to closes, however it was closed.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginActivity activity;

    LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * ダイアログが閉じられたら前の画面に戻る
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.onBackPressed();
    }
}
