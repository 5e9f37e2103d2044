/*
 * Tracks a copy transfer: each loaded item is appended to queuedContents, and finish or failure
 * clears the copy flag and posts message 11 or 12 to the activity's handler.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

class TransferListener2 implements TransferListener {
        private final ContentsControlActivity activity;
        TransferListener2(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onFinished() {
            ContentsControlActivity.clearCopyInProgress(activity);
            Message msg = activity.handler.obtainMessage(11);
            activity.handler.sendMessage(msg);
        }
        @Override public void onFailed(int s) {
            ContentsControlActivity.clearCopyInProgress(activity);
            // The failure message is suppressed when progressAborted is set, but the copy flag is
            // still cleared.
            if (!activity.progressAborted) {
                Message msg = activity.handler.obtainMessage(12);
                activity.handler.sendMessage(msg);
            }
        }
        @Override public void onItemLoaded(ContentItem item) { activity.queuedContents.add(item); }
    }
