/*
 * Posted to the activity's messageHandler on each timer tick; counts status reads from the camera
 * controller that are neither 0 nor 1. After five such reads it ends the load: closes the sync
 * dialog, restores the tab title and cancels the timer. It then shows dialog 5 on a non-playback
 * screen, or flags a restart and calls handlePlayMode when no screen is current.
 */
package jp.co.zennolor.lumix_link.activity;

import jp.co.zennolor.lumix_link.activity.utility.ActivityClassMapper;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MutableInt;

/**
 * Checks the upload status and stops loading once the status was
 * neither 0 nor 1 five times.
 */
final class UploadStatusCheck implements Runnable {

    final ReloadTimerTask task;

    UploadStatusCheck(ReloadTimerTask timerTask) {
        task = timerTask;
    }

    @Override
    public final void run() {
        if (task.handler.activity.cameraController.queryValue(new MutableInt(0)) != 1
                && task.handler.activity.cameraController.queryValue(new MutableInt(0)) != 0) {
            DebugLog.debug("ActivityGroup",
                    "getUploadStatus:" + task.handler.activity.cameraController.queryValue(new MutableInt(0)));
            // Bad reads need not be consecutive, because the count resets only when a new load
            // starts; at one tick per second, stopping takes at least five seconds.
            task.handler.activity.retryCount++;
        }

        if (task.handler.activity.retryCount >= 5) {
            // Stop loading and cancel the timer
            if (task.handler.activity.syncDialog != null) {
                task.handler.activity.syncDialog.dismiss();
                task.handler.activity.syncDialog = null;
            }
            task.handler.activity.updateTabTitle(true, 0);
            task.handler.activity.silentLoading = false;

            // Nulling the timer lets the next code-0 message start a new one.
            if (task.handler.activity.timer != null) {
                task.handler.activity.timer.cancel();
                task.handler.activity.timer.purge();
                task.handler.activity.timer = null;
            }
            if (task.handler.activity.getLocalActivityManager().getCurrentId() != null) {
                if (!ActivityClassMapper.isPlaybackActivity(
                        task.handler.activity.getLocalActivityManager().getCurrentId())) {
                    task.handler.activity.removeDialog(8);
                    task.handler.activity.showDialog(5);
                }
            } else {
                task.handler.activity.restartPending = true;
                task.handler.activity.handlePlayMode();
            }
        }
    }
}
