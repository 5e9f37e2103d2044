/*
 * Positive-button handler of the delete-GPS-data dialog: sends service command 3, disables the
 * send button, and, if a send was flagged by sendPending, restarts the record timer and clears the
 * flag.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.DialogInterface;

final class DeleteGpsClickListener
    implements DialogInterface.OnClickListener
{
    final GeotagActivity activity;

    DeleteGpsClickListener(GeotagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        GeotagActivity.sendCommand(activity, 3);
        activity.geotagView.setSendButtonState(false);
        // 記録中だった場合は記録タイマーを再開する
        if (activity.sendPending)
        {
            activity.startRecordTimer();
            activity.sendPending = false;
        }
    }
}
