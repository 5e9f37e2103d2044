/*
 * Shows a spinner progress dialog with the given message for RegistServiceActivity; it cannot be
 * closed with the back key and it swallows the search key.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class RegistServiceProgressDialog extends ProgressDialog implements DialogInterface.OnClickListener {

    final RegistServiceActivity activity;
    
    /**
     * ProgressDialogを表示する
     * 
     * @param context Context
     * @param message メッセージ
     */
    public RegistServiceProgressDialog(RegistServiceActivity activity, Context context, CharSequence message) {
        super(context);
        this.activity = activity;
        setMessage(message);
        setIndeterminate(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(false);                           // Back Keyを無視する
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 検索キーを無視する
        if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            // Returning true marks the search key as consumed, so it never reaches the default
            // dialog key handling.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When this dialog is registered as a button listener, any button press cancels the
        // dialog.
        cancel();
    }
}
