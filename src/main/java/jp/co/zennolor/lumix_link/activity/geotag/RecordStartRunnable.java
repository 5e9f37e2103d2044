/*
 * Runs on the thread of the Handler given to RecordStartTask; once the logger reports logging, it
 * enables the send button and stops the record timer, and until then each tick just checks again.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

final class RecordStartRunnable implements Runnable
{
    final RecordStartTask task;

    RecordStartRunnable(RecordStartTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        // GPSログの記録開始が完了しているかチェック
        if (task.activity.gpsLogger.isLogging())
        {
            GeotagActivity.enableSendButtonState(task.activity);
            // 送信ボタンの状態を反映
            if (task.activity.geotagView != null)
            {
                task.activity.geotagView.setSendButtonState(task.activity.sendButtonState);
            }
            
            // タイマーを止める
            task.activity.stopRecordTimer();
        }
    }
}
