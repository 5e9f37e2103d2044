/*
 * Answers the cancel confirmation built in case 15. The positive button posts 18, which cancels
 * the cloud update. Any other button posts 24 with the downloading text and a cancel button,
 * restoring the progress dialog that case 15 dismissed.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;

final class DownloadDialogListener
  implements DialogInterface.OnClickListener
{
  final CloudSettingHandler handler;

  DownloadDialogListener(CloudSettingHandler paramCloudSettingHandler)
  {
    this.handler = paramCloudSettingHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (paramInt == YesNoDialog.positiveButtonId)
    {
      this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(18));
      return;
    }
    this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(24, R.string.msg_now_cloud_downloading, 0, Boolean.valueOf(true)));
  }
}
