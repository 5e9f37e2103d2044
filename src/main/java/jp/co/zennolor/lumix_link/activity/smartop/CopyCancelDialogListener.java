/*
 * Handles the outcome of a copy cancel request: confirmation dismisses dialog 10, and failure
 * posts message 6 to the activity's UI handler.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

final class CopyCancelDialogListener implements CancelDialogListener2 {

    final PlayModeActivity activity;

    CopyCancelDialogListener(PlayModeActivity playmodeactivity) {
        activity = playmodeactivity;
    }

    @Override
    public final void onCancelConfirmed() {
        activity.dismissDialog(10);
    }

    @Override
    public final void onCancelFailed() {
        Message message = activity.uiHandler.obtainMessage(6);
        activity.uiHandler.sendMessage(message);
    }
}
