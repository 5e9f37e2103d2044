/*
 * Button handler for ServerListDialog that calls the dialog's listener's onSelect, if a listener
 * is set, and then dismisses the dialog.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.view.View;

final class ListDialogButtonListener
  implements android.view.View.OnClickListener
{
  final ServerListDialog dialog;

  ListDialogButtonListener(ServerListDialog dlg)
  {
    dialog = dlg;
  }

  public final void onClick(View v)
  {
    if (dialog.listener != null)
      dialog.listener.onSelect();
    dialog.dismiss();
  }
}
