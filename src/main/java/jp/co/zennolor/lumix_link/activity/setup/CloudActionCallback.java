/*
 * Turns the boolean result of a cloud request into a handler message. Status 0 with true posts 22
 * carrying the saved Message, which the handler re-posts as 1 to send the account. Any other
 * outcome posts 23, which dismisses progress and shows dialog 8.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class CloudActionCallback
  implements ResultCallback
{
  final CloudSettingActivity activity;
  private final Message message;

  CloudActionCallback(CloudSettingActivity paramCloudSettingActivity, Message paramMessage)
  {
    this.activity = paramCloudSettingActivity;
    this.message = paramMessage;
  }

  @Override
  public final void onResult(Object paramObject, int paramInt)
  {
    if (paramInt == 0)
    {
      // The result object is cast to Boolean only when the status is 0.
      if (((Boolean)paramObject).booleanValue())
      {
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(22, this.message));
        return;
      }
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(23));
      return;
    }
    this.activity.handler.sendMessage(this.activity.handler.obtainMessage(23));
  }
}
