/*
 * Progress dialog for cloud operations that can't be cancelled with the back key. When built with
 * true, it gets a cancel button whose click posts code 15, which the handler turns into a cancel
 * confirmation.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.co.zennolor.lumix_link.activity.R;

final class CloudProgressDialog extends ProgressDialog
  implements DialogInterface.OnClickListener
{
  final CloudSettingActivity activity;

  public CloudProgressDialog(CloudSettingActivity paramCloudSettingActivity, Context paramContext, CharSequence paramCharSequence, boolean paramBoolean)
  {
    super(paramContext);
    this.activity = paramCloudSettingActivity;
    setMessage(paramCharSequence);
    setIndeterminate(false);
    // Style 0 is ProgressDialog.STYLE_SPINNER.
    setProgressStyle(0);
    setCancelable(false);
    if (paramBoolean)
      setButton(paramCloudSettingActivity.getText(R.string.cmn_btn_cancel), this);
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // Swallow the search key (84)
    return paramKeyEvent.getKeyCode() == 84 ? true : super.dispatchKeyEvent(paramKeyEvent);
  }

  /**
   * Posts 15 instead of cancelling directly, so the user must confirm in the YesNoDialog first.
   */
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.handler.sendMessage(this.activity.handler.obtainMessage(15));
  }
}
