/*
 * Spinner progress dialog with a fixed message that SettingsHandler shows under code 14 and
 * dismisses under code 16. The back key cannot cancel it, and it swallows the search key.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class SetupListener extends ProgressDialog implements
    DialogInterface.OnClickListener  {
    
  final PhotoSettingActivity activity;
  
  /**
   * コンストラクタ
   * 
   * @param context
   *            コンテキスト
   * @param message
   *            表示メッセージ
   */
  public SetupListener(final PhotoSettingActivity parent, final Context context, final CharSequence message) {
    // The parent activity is kept separately from the context the dialog is built with.
    super(context);
    activity = parent;
    setMessage(message);
    setIndeterminate(false);
    setProgressStyle(ProgressDialog.STYLE_SPINNER);
    // Not cancelable, so back does not close it; it goes away only when dismissed, as
    // SettingsHandler does, or through onClick.
    setCancelable(false);
  }

  /*
   * (非 Javadoc)
   * 
   * @see android.app.ProgressDialog#dispatchKeyEvent(android.view.KeyEvent)
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    switch (keyCode) {
    // Returning true consumes the search key, so it cannot act while the dialog is up.
    case KeyEvent.KEYCODE_SEARCH:
      return true;
    default:
      return super.dispatchKeyEvent(event);
    }
  }

  /*
   * (非 Javadoc)
   * 
   * @see
   * android.content.DialogInterface.OnClickListener#onClick(android.content
   * .DialogInterface, int)
   */
  public void onClick(DialogInterface dialog, int which) {
    // Any dialog button cancels the dialog, which setCancelable(false) above does not prevent.
    cancel();
  }
}
