/*
 * Timer tick for startRecordTimer; run executes on the timer thread, so it only posts a
 * RecordStartRunnable to the handler, which touches the views.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.os.Handler;

import java.util.TimerTask;

final class RecordStartTask extends TimerTask
{
    final GeotagActivity activity;
    
    private final Handler handler;

    RecordStartTask(GeotagActivity activity, Handler h)
    {
        this.activity = activity;
        handler = h;
    }

    @Override
    public final void run()
    {
        // RUNNABLEを投げる
        handler.post(new RecordStartRunnable(this));        
    }
}
