/*
 * Shows a progress dialog with no title: an optional message above a spinner. It tells a
 * BackKeyListener each time the back key is released. Cancelability and search-key handling come
 * from the mode passed to ModalDialog. The layout is built once in onCreate, so the message id
 * must be set before the first show.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 処理中を表すため等に表示するDialog
 * 
 */
public final class WaitingDialog extends ModalDialog {

    /** BackKeyListener */
    private BackKeyListener listener;

    /** MessageId */
    private int messageId = 0;

    /**
     * コンストラクタ
     * 
     * @param[in] context コンテキスト
     * @param[in] mode モード
     */
    public WaitingDialog(final Context context, final int mode) {
        // Theme 0 makes Dialog use its default theme; the mode is passed on unchanged.
        super(context, 0, mode);
    }

    /**
     * MessageIdを設定する
     * 
     * @param[in] messageId MessageId
     */
    public final void setMessageId(final int messageId) {
        // A value of 0 means no message, and onCreate then leaves the text view empty.
        this.messageId = messageId;
    }

    /**
     * BackKeyListenerを設定する
     * 
     * @param listener BackKeyListener
     */
    public final void setListener(final BackKeyListener listener) {
        // Consulted on every back-key release.
        this.listener = listener;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Dialog#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public final boolean dispatchKeyEvent(final KeyEvent event) {
        // 離されたキーが「戻る」の場合、リスナーに通知する。
        int action = event.getAction();
        int key = event.getKeyCode();
        // Only the release triggers the call, so one press notifies once rather than on both key
        // down and key up.
        if (action == KeyEvent.ACTION_UP) {
            if (key == KeyEvent.KEYCODE_BACK) {
                // The event still goes on to ModalDialog afterwards, so the default back and
                // search-key handling also apply.
                this.listener.onBackKey();
            }
        }
        // 既定の処理を行う
        return super.dispatchKeyEvent(event);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, the order Window requires for
        // feature requests; padding is in pixels and the text size is 20 sp.
        super.onCreate(savedInstanceState);
        // タイトルバーを非表示にする
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // LinearLayout生成
        LinearLayout layout = new LinearLayout(getContext());
        // TextView生成
        TextView textView = new TextView(getContext());
        // ProgressBar生成
        ProgressBar progressBar = new ProgressBar(getContext());
        // レイアウトの基準軸を垂直に設定
        layout.setOrientation(LinearLayout.VERTICAL);
        // 重力方向を中央に設定
        layout.setGravity(Gravity.CENTER);
        // パディング設定
        layout.setPadding(20, 10, 20, 10);
        // TextViewの文字列と文字サイズ設定
        if (this.messageId != 0) {
            // 表示文字列
            textView.setText(this.messageId);
            // 表示文字サイズ
            textView.setTextSize(20);
        }

        // TextViewをWidthとHeightがWRAP_CONTENTになるように設定
        layout.addView(textView, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ProgressBarをWidthとHeightがWRAP_CONTENTになるように設定
        layout.addView(progressBar, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // layout画面を設定
        setContentView(layout);
    }

}
