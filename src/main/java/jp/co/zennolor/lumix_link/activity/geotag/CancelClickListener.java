/*
 * Handles the negative button of the delete-GPS-data dialog by clearing the activity's sendPending
 * flag, so the record timer is not restarted.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.DialogInterface;

final class CancelClickListener
    implements DialogInterface.OnClickListener
{
    final GeotagActivity activity;

    CancelClickListener(GeotagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (activity.sendPending)
        {
            activity.sendPending = false;
        }
    }
}
