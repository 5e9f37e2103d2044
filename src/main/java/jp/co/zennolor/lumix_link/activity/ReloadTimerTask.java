package jp.co.zennolor.lumix_link.activity;

import java.util.TimerTask;

/**
 * Timer task that posts an upload status check to the activity's
 * handler on every tick.
 */
final class ReloadTimerTask extends TimerTask {

    final CameraEventHandler handler;

    ReloadTimerTask(CameraEventHandler eventHandler) {
        super();
        handler = eventHandler;
    }

    @Override
    public final void run() {
        // Runs on the timer thread, so the check is posted to messageHandler instead of touching
        // the activity here.
        handler.activity.messageHandler.post(new UploadStatusCheck(this));
    }
}
