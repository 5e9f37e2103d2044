/*
 * When the send dialog is dismissed, ends the picmate session and clears the upload flag, then
 * reopens the connect popup if the browse mode is 2.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

class ConnectReturnAction implements CompletionListener {
        private final ContentsControlActivity activity;
        ConnectReturnAction(ContentsControlActivity activity) { this.activity = activity; }
        /**
         * picmateSession is used here without a null check, so it must be set before this listener
         * runs.
         */
        @Override public void onDismissed() {
            // Disconnect the session, then clear the upload flag.
            activity.picmateSession.disconnect();
            ContentsControlActivity.clearUploadInProgress(activity);
            if (activity.browseMode == 2) {
                activity.showConnectPopup();
                DebugLog.info("ContentsControlActivity", "DIALOG_ID_PICMATE_SEND : returnConnect");
            }
        }
    }
