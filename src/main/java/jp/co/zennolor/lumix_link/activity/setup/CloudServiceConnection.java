/*
 * Bridges binding to the cloud service: on connect the binder is cast to PicmateBinder and handed
 * to the activity's onCloudBound, and on disconnect the static onCloudDisconnected is called.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;

final class CloudServiceConnection
  implements ServiceConnection
{
  final CloudSettingActivity activity;

  CloudServiceConnection(CloudSettingActivity paramCloudSettingActivity)
  {
    this.activity = paramCloudSettingActivity;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // A binder of any other type makes this cast throw ClassCastException.
    this.activity.onCloudBound((PicmateBinder)paramIBinder);
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    CloudSettingActivity.onCloudDisconnected();
  }
}
