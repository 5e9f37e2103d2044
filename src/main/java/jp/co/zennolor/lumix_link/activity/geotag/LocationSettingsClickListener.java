/*
 * On the positive button of the GPS-settings prompt, opens the system location source settings; if
 * no activity handles that intent, dialog 12 is shown instead. Other buttons do nothing.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;

final class LocationSettingsClickListener
    implements DialogInterface.OnClickListener
{
    final GeotagActivity activity;

    LocationSettingsClickListener(GeotagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Compared against YesNoDialog's own positive button id.
        if (which == YesNoDialog.positiveButtonId)
        {
            try
            {
                // 位置情報設定画面を呼び出す
                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
            catch (final ActivityNotFoundException canNotLaunchActivity)
            {
                // 位置設定画面が無い場合はエラーメッセージ表示
                activity.showDialog(12);
            }
        }
    }
}
