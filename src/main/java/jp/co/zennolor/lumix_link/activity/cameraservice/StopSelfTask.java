package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.TimerTask;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Task class for stopping the service itself.
 */
final class StopSelfTask extends TimerTask {

    /**
     * Log tag.
     */
    private static final String TAG = "CameraService";

    /**
     * Reference to outer interface.
     */
    private final CameraService service;

    /**
     * Constructor.
     * @param service  outer reference.
     */
    // package local
    StopSelfTask(final CameraService service) {
        this.service = service;
    }

    /**
     * Stops the service, then cancels idleTimer so no later timer tasks run, then releases
     * resources.
     */
    @Override
    public final void run() {
        DebugLog.debug(TAG, "CameraService - StopSelf");
        this.service.stopSelf();
        this.service.idleTimer.cancel();
        this.service.releaseResources();
    }
}
