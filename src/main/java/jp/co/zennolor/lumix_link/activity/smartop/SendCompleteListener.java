/*
 * On a click in the send-complete dialog, recycles the thumbnail if one is held, then reopens the
 * connect popup when browseMode is 2.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

    class SendCompleteListener implements DialogInterface.OnClickListener {
        private final ContentsControlActivity activity;
        SendCompleteListener(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onClick(DialogInterface dialog, int id) {
            if (activity.thumbnail != null) {
                activity.thumbnail.recycle();
                ContentsControlActivity.clearThumbnail(activity);
            }
            // Browse mode 2 is the mode the folder select listeners set for the folder_type_dsc
            // label; other modes take no further step.
            if (activity.browseMode == 2) {
                activity.showConnectPopup();
                DebugLog.info("ContentsControlActivity", "DIALOG_ID_SEND_COMP : returnConnect");
            }
        }
    }
