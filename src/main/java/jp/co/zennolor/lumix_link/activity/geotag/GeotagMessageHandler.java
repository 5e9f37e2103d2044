/*
 * Carries out on the main thread the camera events that GeotagActivity.onStatus forwards: it
 * shows, updates and dismisses the send and sync progress dialogs, reports errors through the
 * activity's managed dialogs, and starts or refuses the action left pending after a camera state
 * query. It works directly on the activity's package fields and clears pendingAction when a send
 * or sync ends or a query reply refuses it, which frees the activity for the next action.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;

/**
 * Runs on the main thread. what codes come from onStatus: 0–3 for sending, 4–7 for time
 * sync, 8–9 for the camera state query.
 */
final class GeotagMessageHandler extends Handler
{
    final GeotagActivity activity;

    GeotagMessageHandler(GeotagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 0:
            // 送信中ダイアログ表示
            if (activity.sendProgress != null)
            {
                activity.sendProgress.show();
            }
            break;

        case 1:
            if (activity.sendProgress != null)
            {
                // arg1 is the percentage computed in onStatus.
                activity.sendProgress.setProgress(msg.arg1);
            }
            break;

        // The button comes back, the dialog closes, command 7 goes to the service if command 8 was
        // sent at the start, and the user is asked about deleting GPS data. sendPending stays set
        // so the delete dialog's buttons decide whether the record timer restarts.
        case 2:
            activity.geotagView.setSendButtonState(true);
            if (activity.sendProgress != null)
            {
                activity.sendProgress.dismiss();
                activity.sendProgress = null;
            }
            if (activity.sendPending)
            {
                GeotagActivity.sendCommand(activity, 7);
            }
            // GPSデータを削除するかダイアログで確認する
            activity.showDialog(5);
            GeotagActivity.clearPendingAction(activity);
            break;

        // arg1 is the code onStatus forwarded. One code only calls refreshParent when postUpdate
        // requested the stop, having already cancelled the dialog; another closes the dialog and
        // shows dialog 14; anything else shows dialog 6 and the error text. Unlike case 2,
        // sendPending is cleared here, so no delete prompt follows.
        case 3:
            activity.geotagView.setSendButtonState(true);
            if (msg.arg1 == -2147417704)
            {
                if (activity.stopRequested)
                {
                    activity.refreshParent();
                    GeotagActivity.clearStopRequested(activity);
                }
            }
            else if (msg.arg1 == -2147418107)
            {
                if (activity.sendProgress != null)
                {
                    activity.sendProgress.dismiss();
                    activity.sendProgress = null;
                }
                activity.showDialog(14);
            }
            else
            {
                if (activity.sendProgress != null)
                {
                    activity.sendProgress.dismiss();
                    activity.sendProgress = null;
                }
                activity.showDialog(6);
                String errorString = activity.getApplicationContext().getResources()
                        .getString(R.string.geotag_worklog_status_error_send_gps_data);
                activity.gpsLogSender.showError(errorString);
            }
            if (activity.sendPending)
            {
                GeotagActivity.sendCommand(activity, 7);
                activity.sendPending = false;
            }
            GeotagActivity.clearPendingAction(activity);
            break;

        case 4:
            // 同期中ダイアログ表示
            if (activity.syncProgress != null)
            {
                activity.syncProgress.show();
            }
            break;

        case 5:
            if (activity.syncProgress != null)
            {
                activity.syncProgress.setProgress(msg.arg1);
            }
            break;

        case 6:
            activity.geotagView.setSyncTimeEnabled(true);
            if (activity.syncProgress != null)
            {
                activity.syncProgress.dismiss();
                activity.syncProgress = null;
            }
            // The last sync time shown is the phone's clock at the moment this message is handled.
            activity.geotagView.setLastSyncTime(System.currentTimeMillis());
            GeotagActivity.clearPendingAction(activity);
            break;

        // Same structure as case 3: the stop code only calls refreshParent if requested, one code
        // shows dialog 14, and both -2147418109 and every other code give dialog 1.
        case 7:
            activity.geotagView.setSyncTimeEnabled(true);
            if (msg.arg1 == -2147417704)
            {
                if (activity.stopRequested)
                {
                    activity.refreshParent();
                    GeotagActivity.clearStopRequested(activity);
                }
            }
            else if (msg.arg1 == -2147418109)
            {
                if (activity.syncProgress != null)
                {
                    activity.syncProgress.dismiss();
                    activity.syncProgress = null;
                }
                activity.showDialog(1);
            }
            else if (msg.arg1 == -2147418107)
            {
                if (activity.syncProgress != null)
                {
                    activity.syncProgress.dismiss();
                    activity.syncProgress = null;
                }
                activity.showDialog(14);
            }
            else
            {
                if (activity.syncProgress != null)
                {
                    activity.syncProgress.dismiss();
                    activity.syncProgress = null;
                }
                activity.showDialog(1);
            }
            GeotagActivity.clearPendingAction(activity);
            break;

        // Reply to the state query: controls return with the button at sendButtonState, and a
        // deferred action now starts, 1 being a sync and 2 a send as in ACTION_SYNC_TIME and
        // ACTION_SEND_GPS. pendingAction stays set until that operation's result case clears it.
        case 8:
            GeotagActivity.raiseParentFlag(activity);
            activity.geotagView.setWorklogEnabled(true);
            activity.geotagView.setSyncTimeEnabled(true);
            activity.geotagView.setSendButtonState(activity.sendButtonState);
            switch (activity.pendingAction)
            {
            case 1:
                // 時刻同期
                activity.cameraController.synchronizeClock();
                activity.geotagView.setSyncTimeEnabled(false);
                activity.syncProgress = new GeotagProgressDialog(activity,
                        activity, activity.getText(R.string.geotag_title_label_sync_time_now));
                break;
            case 2:
                // 記録中の場合はサービスに通知する
                if (GeotagLayout.saveGpsCheckBox.isChecked())
                {
                    GeotagActivity.sendCommand(activity, 8);
                    activity.sendPending = true;
                }
                
                // カメラへのGPSデータ送信
                activity.cameraController.sendGeotag();
                activity.geotagView.setSendButtonState(false);
                activity.sendProgress = new GeotagProgressDialog(activity,
                        activity, activity.getText(R.string.geotag_title_label_send_gps_now));
                break;
            default:
                break;
            }
            break;

        // The other query reply: controls return as in case 8, but the deferred action is reported
        // with its error dialog, 1 for a sync and 6 for a send, and is always cleared.
        case 9:
            GeotagActivity.raiseParentFlag(activity);
            activity.geotagView.setWorklogEnabled(true);
            activity.geotagView.setSyncTimeEnabled(true);
            activity.geotagView.setSendButtonState(activity.sendButtonState);
            switch (activity.pendingAction)
            {
            case 1:
                activity.showDialog(1);
                GeotagActivity.clearPendingAction(activity);
                break;
            case 2:
                activity.showDialog(6);
                GeotagActivity.clearPendingAction(activity);
                break;
            default:
                GeotagActivity.clearPendingAction(activity);
                break;
            }
            break;

        default:
            break;
        }
    } // handleMessage
}
