/*
 * Shows a horizontal 0 to 100 progress bar for a sync or GPS send run by GeotagActivity, with a
 * cancel button in place of back-key cancellation; the cancel button stops whichever of the two
 * operations the activity's progress fields show is active.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GeotagLogger;

final class GeotagProgressDialog extends ProgressDialog
    implements android.content.DialogInterface.OnClickListener
{

    final GeotagActivity activity;

    public GeotagProgressDialog(GeotagActivity geotagactivity, Context context, CharSequence charsequence)
    {
        super(context);
        activity = geotagactivity;
        setMessage(charsequence);
        setIndeterminate(false);
        // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar rather than a spinner.
        setProgressStyle(1);
        setMax(100);
        setProgress(0);
        setCancelable(false);
        setButton(geotagactivity.getString(R.string.cmn_btn_cancel), this);
    }

    public final boolean dispatchKeyEvent(KeyEvent keyevent)
    {
        // Returning true consumes the search key; every other key gets the default handling.
        return keyevent.getKeyCode() == android.view.KeyEvent.KEYCODE_SEARCH || super.dispatchKeyEvent(keyevent);
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        cancel();
        // Sync is checked before send, so one click stops at most one operation; clearing the
        // field marks that operation as no longer running.
        if(activity.syncProgress != null)
        {
            activity.cameraController.stopSession();
            activity.showDialog(4);
            activity.syncProgress = null;
        } else
        if(activity.sendProgress != null)
        {
            GeotagLogger geotaglogger = activity.gpsLogger;
            GeotagLogger.cancelSend();
            activity.sendProgress = null;
            return;
        }
    }
}
