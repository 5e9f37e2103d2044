/*
 * Handles a yes/no dialog answer: when the positive button is pressed it opens the system
 * location-source settings screen, and any other button does nothing here.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;

final class LocationSettingsClickListener2 implements DialogInterface.OnClickListener
{
    final GeotagActivity activity;

    LocationSettingsClickListener2(GeotagActivity geotagactivity)
    {
        super();
        activity = geotagactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == YesNoDialog.positiveButtonId)
        {
            // Same action string as Settings.ACTION_LOCATION_SOURCE_SETTINGS.
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            activity.startActivity(intent);
        }
    }
}
