/*
 * Spinner dialog for the live-view settings screen that the back key cannot cancel and that
 * swallows the search key; when used as a button listener, any click cancels it.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 進捗状況を表示するダイアログ
 */
final class ProgressSpinnerDialog extends ProgressDialog
    implements DialogInterface.OnClickListener {
    final LiveViewSettingActivity activity;

    /**
     * 進捗状況を表示するダイアログを生成する
     * @param activity ライブビュー設定画面クラス
     * @param context コンテキスト
     * @param message ダイアログ表示文字列
     */
    public ProgressSpinnerDialog(LiveViewSettingActivity activity, Context context, CharSequence message) {
        super(context);

        this.activity = activity;

        setMessage(message);
        setIndeterminate(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(false);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for the search key marks it handled, so it never reaches the default
        // dispatch.
        boolean result = true;

        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_SEARCH:
            break;

        default:
            result = super.dispatchKeyEvent(event);
            break;
        }

        return result;
    }

    /**
     * 進捗状況を表示するダイアログを閉じる
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // cancel, unlike dismiss, also fires any cancel listener.
        cancel();
    }
}
