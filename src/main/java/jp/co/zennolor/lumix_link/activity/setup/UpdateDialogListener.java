/*
 * Answers the update prompt shown by case 11. The positive button posts 13, which shows a
 * cancellable downloading dialog and starts the cloud update; any other button posts 4, which
 * shows the wait dialog and calls notifyCanceled.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;

final class UpdateDialogListener
  implements DialogInterface.OnClickListener
{
  final CloudSettingHandler handler;

  UpdateDialogListener(CloudSettingHandler paramCloudSettingHandler)
  {
    this.handler = paramCloudSettingHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (paramInt == YesNoDialog.positiveButtonId)
    {
      this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(13));
      return;
    }
    this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(4));
  }
}
