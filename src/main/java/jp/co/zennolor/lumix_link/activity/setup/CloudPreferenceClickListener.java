/*
 * On click, starts a cloud info request by posting code 21 with a prepared inner message whose
 * what is 10, the code the handler maps to checkCloudState.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;
import android.preference.Preference;

final class CloudPreferenceClickListener
  implements Preference.OnPreferenceClickListener
{
  final CloudSettingActivity activity;

  CloudPreferenceClickListener(CloudSettingActivity paramCloudSettingActivity)
  {
    this.activity = paramCloudSettingActivity;
  }

  @Override
  public final boolean onPreferenceClick(Preference paramPreference)
  {
    Message localMessage = new Message();
    localMessage.what = 10;
    localMessage.arg1 = 0;
    localMessage.arg2 = 0;
    localMessage.obj = null;
    this.activity.handler.sendMessage(this.activity.handler.obtainMessage(21, localMessage));
    // Returning true tells the preference framework that the click was handled.
    return true;
  }
}
