/*
 * Handles the OK button. It copies the edit field's text into the owner's password field, then
 * passes it to the owner's listener through onItemSelected if one is set.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 入力されたパスワードをセットするクラス
 * 
 */
final class PasswordOkListener implements DialogInterface.OnClickListener {

    /** テキスト・エディット */
    private final EditText textEdit;

    /** 所有者 */
    final WifiPasswordDialog owner;

    /**
     * コンストラクタ
     * 
     * @param[in] owner 所有者
     * @param[in] textEdit テキスト・エディット
     */
    PasswordOkListener(final WifiPasswordDialog owner, final EditText textEdit) {
        // The owner holds both the password field and the listener, and both are read at click
        // time.
        this.owner = owner;
        // This is the EditText the dialog shows, so its current text is what the user typed.
        this.textEdit = textEdit;
    }

    /*
     * (非 Javadoc)
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // 入力内容をパスワードとして設定
        this.owner.password = this.textEdit.getText().toString();

        // 通知するリスナーがある場合
        if (this.owner.listener != null) {
            // 入力されたパスワードを通知
            this.owner.listener.onItemSelected(this.owner.password);
        }
    }
}
