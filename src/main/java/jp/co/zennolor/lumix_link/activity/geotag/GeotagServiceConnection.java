/*
 * Keeps the Messenger to GpsLogService for GeotagActivity and, on each connect, tells the service
 * whether to resume recording: command 1 when the saved recording flag is set and the GPS provider
 * is on, otherwise command 5. The flag is written by onGpsLogStart and onGpsLogStop.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Messenger;
import android.provider.Settings;

final class GeotagServiceConnection implements ServiceConnection
{
    final GeotagActivity activity;

    GeotagServiceConnection(GeotagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        // サービスへのMessengerを保持
        activity.serviceMessenger = new Messenger(service);

        // 設定ファイルから情報を取得
        SharedPreferences dataStore = activity.getApplicationContext().getSharedPreferences(
                "jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);

        // GPSログ記録中フラグ
        boolean logging = dataStore.getBoolean("GeotagLogRecording", false);

        // GPSが有効かどうか取得
        boolean locationMode = Settings.Secure.isLocationProviderEnabled(
                activity.getBaseContext().getContentResolver(),
                LocationManager.GPS_PROVIDER);

        // サービスにメッセージを送る
        if (logging && locationMode)
        {   // GPSログ記録中の場合
            // Both conditions are needed, since onGpsLogStart saves the flag as true even while
            // GPS is off.
            GeotagActivity.sendCommand(activity, 1);
        }
        else
        {
            GeotagActivity.sendCommand(activity, 5);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        // Only the messenger is cleared; the binding stays until onStop unbinds it.
        activity.serviceMessenger = null;
    }
}
