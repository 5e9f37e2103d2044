/*
 * Handles the password dialog's Cancel button by calling onDismissed on the owner's listener. The
 * field is read at click time, so a listener set after the dialog is shown is still notified.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.DialogInterface;

/**
 * ダイアログのキャンセル時に実行されるクラス
 * 
 */
final class PasswordCancelListener implements DialogInterface.OnClickListener {

    /** 所有者 */
    final WifiPasswordDialog owner;

    /**
     * コンストラクタ
     * 
     * @param[in] owner 所有者
     */
    PasswordCancelListener(final WifiPasswordDialog owner) {
        // Only the owner is needed; no text is read on cancel.
        this.owner = owner;
    }

    /*
     * (非 Javadoc)
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // 通知するリスナーがある場合
        if (this.owner.listener != null) {
            // キャンセルを通知
            this.owner.listener.onDismissed();
        }
    }
}
