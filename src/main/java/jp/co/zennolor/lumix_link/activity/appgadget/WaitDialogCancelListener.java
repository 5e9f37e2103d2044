/*
 * Cancel button handler for WaitDialog. It calls onCancelled on the dialog's callback when one is
 * set, then dismisses the dialog.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.view.View;

final class WaitDialogCancelListener
  implements android.view.View.OnClickListener
{
  final WaitDialog dialog;

  WaitDialogCancelListener(WaitDialog dlg)
  {
    this.dialog = dlg;
  }

  public final void onClick(View v)
  {
    if (this.dialog.callback != null)
      this.dialog.callback.onCancelled();
    this.dialog.dismiss();
  }
}
