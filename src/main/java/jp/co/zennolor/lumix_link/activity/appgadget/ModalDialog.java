/*
 * Dialog whose cancelability and search-key handling depend on a mode number given at
 * construction.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * 共通のモーダルダイアログクラス
 * 
 */
public class ModalDialog extends Dialog {
    /**
     * Only 0, 1 and 2 change behaviour; the one-argument constructor leaves it at 0.
     */
    private int mode;

    /**
     * コンストラクタ
     * 
     * @param[in] context コンテキスト
     */
    public ModalDialog(final Context context) {
        super(context);
        // キャンセル不可にする
        setCancelable(false);

    }

    /**
     * コンストラクタ
     * 
     * @param[in] context コンテキスト
     * @param[in] theme テーマ
     * @param pmode モード
     */
    public ModalDialog(final Context context, final int theme, int pmode) {
        super(context, theme);

        // モード設定
        mode = pmode;
        // モードにより、キャンセル可不可を変える
        if (mode == 0) {
            // Modes 0 and 2 block cancelling; mode 1 and any other value keep the Dialog default,
            // which is cancelable.
            setCancelable(false);
        } else if (mode == 1) {
            // キャンセル可のまま
        } else if (mode == 2) {
            setCancelable(false);
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Dialog#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {

        // 検索キー押下を無効にする。
        if ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
            && ((mode == 1) || (mode == 2))) {
            // Consuming the search key in modes 1 and 2 keeps it from the dialog's default key
            // handling.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
