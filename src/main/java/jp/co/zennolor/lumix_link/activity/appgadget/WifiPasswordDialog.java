/*
 * Builds and at once shows an alert dialog with a masked password field, a checkbox wired to a
 * PasswordToggleListener, and OK and Cancel buttons. OK stores the typed text in password and
 * reports it. Cancel reports a dismissal. Both buttons reach the listener through package-private
 * fields that are read only when a button is clicked. Because show() runs in the constructor,
 * setListener is always called after the dialog is already visible.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.zennolor.lumix_link.activity.R;

/**
 * Wi-Fiパスワード入力用のダイアログクラス
 * 
 */
public final class WifiPasswordDialog {

    /** 通知するリスナー */
    SelectionCallback listener;

    /** 呼び出し元コンテキスト */
    private Context activity;

    /** 入力されたパスワード */
    String password;

    /** ダイアログクラス */
    private Dialog dialog;

    /**
     * コンストラクタ
     * 
     * @param[in] activity 呼び出し元コンテキスト
     */
    public WifiPasswordDialog(final Context activity) {
        // This context creates the builder and every view inside the dialog.
        this.activity = activity;

        // ダイアログ構築
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        // タイトル
        builder.setTitle(R.string.wifi_password_input);

        // テキスト・エディット
        final EditText textEdit = new EditText(this.activity);
        // パスワード入力形式にする
        textEdit.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 初期値としてテキストにパスワードを設定
        textEdit.setText(this.password);
        // OKが押下された場合の処理を設定
        builder.setPositiveButton(R.string.cmn_btn_ok, new PasswordOkListener(this, textEdit));
        // キャンセルが選択された場合の処理を設定
        builder.setNegativeButton(R.string.cmn_btn_cancel, new PasswordCancelListener(this));

        // チェックボックス
        final CheckBox checkBox = new CheckBox(this.activity);
        // Its click listener, set next, is given this checkbox together with the password field.
        checkBox.setText(R.string.wifi_password_visible);
        // クリック時のリスナーを設定
        checkBox.setOnClickListener(new PasswordToggleListener(this, checkBox, textEdit));

        // レイアウトに文字入力と入力モード変更のチェックボックスを追加
        LinearLayout linearLayout = new LinearLayout(this.activity);
        // The password field fills the dialog's width, and the checkbox below it keeps its own
        // size.
        linearLayout.addView(textEdit,
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(checkBox);
        // Vertical orientation stacks the field above the checkbox.
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // ダイアログにビュー設定
        builder.setView(linearLayout);

        // ダイアログを生成
        this.dialog = builder.create();
        // 画面外タップ時キャンセルしない
        this.dialog.setCanceledOnTouchOutside(false);

        // 表示
        this.dialog.show();
    }

    /**
     * 選択肢が選択された時のリスナー登録
     * 
     * @param[in] listener 通知するリスナー
     */
    public final void setListener(final SelectionCallback listener) {
        // This works after construction because the button listeners read the field only when
        // clicked.
        this.listener = listener;
    }
}
