/*
 * OK button handler for MessageDialog. It runs the dialog's DismissCallback onOk, when one is set,
 * then dismisses the dialog, matching the back-key path.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.view.View;

final class MessageDialogButtonListener
  implements android.view.View.OnClickListener
{
  final MessageDialog dialog;

  MessageDialogButtonListener(MessageDialog dlg)
  {
    dialog = dlg;

  }

  public final void onClick(View v)
  {
    if (dialog.listener != null)
    {
      DismissCallback d = dialog.listener;
      int i = dialog.messageId;
      d.onOk();
    }
    dialog.dismiss();
  }
}
