/*
 * Reports the end of an upload. Both outcomes clear the upload flag, and success posts message 19.
 * Failure dismisses dialog 15 and turns the error code into a handler message: codes with their
 * own screen post 25 or 23, and the rest post 22 after errorMessage is set to matching text.
 * Loaded items are ignored.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

class UploadErrorListener2 implements TransferListener {
        private final ContentsControlActivity activity;
        UploadErrorListener2(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onFinished() {
            // The upload flag is cleared on both finish and failure.
            ContentsControlActivity.clearUploadInProgress(activity);
            Message msg = activity.handler.obtainMessage(19);
            activity.handler.sendMessage(msg);
        }
        @Override public void onFailed(int s) {
            ContentsControlActivity.clearUploadInProgress(activity);
            // Dialog 15 is dismissed before the message is posted, whatever the failure code.
            activity.dismissDialog(15);
            // Map the upload error code to a handler message and error text
            if (s == -2147024892) {
                Message msg = activity.handler.obtainMessage(25);
                activity.handler.sendMessage(msg);
            } else if (s == -2147024891) {
                Message msg = activity.handler.obtainMessage(22);
                // errorMessage is written before sendMessage, so it is already set when message 22
                // is handled.
                activity.errorMessage = activity.getText(R.string.ply_msg_cannot_upload_no_other).toString();
                activity.handler.sendMessage(msg);
            } else if (s == -2147024889) {
                Message msg = activity.handler.obtainMessage(22);
                activity.errorMessage = activity.getText(R.string.ply_msg_cannot_upload_file_size_over).toString();
                activity.handler.sendMessage(msg);
            } else if (s == -2147024637) {
                Message msg = activity.handler.obtainMessage(22);
                activity.errorMessage = activity.getText(R.string.msg_error_login).toString();
                activity.handler.sendMessage(msg);
            } else if (s == -2147024636) {
                Message msg = activity.handler.obtainMessage(23);
                activity.handler.sendMessage(msg);
            } else {
                // Any code not listed, including 0 or a positive value, falls to the generic
                // send-error text with message 22.
                Message msg = activity.handler.obtainMessage(22);
                activity.errorMessage = activity.getText(R.string.play_msg_send_err).toString();
                activity.handler.sendMessage(msg);
            }
        }
        @Override public void onItemLoaded(ContentItem item) {}
    }
