package jp.co.zennolor.lumix_link.activity.gpslogservice;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the commands that reach the service's Messenger to the service, on its main thread.
 */
final class GpsLogHandler extends Handler {

    private final GpsLogService service;

    GpsLogHandler(GpsLogService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.handleCommand(msg);
    }
}
