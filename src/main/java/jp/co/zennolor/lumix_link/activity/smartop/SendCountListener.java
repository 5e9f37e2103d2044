/*
 * On a click, counts the session's files, posts the count to the activity's handler as message 14
 * in arg1, and reopens the connect popup when browseMode is 2.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

class SendCountListener implements DialogInterface.OnClickListener {
        private final ContentsControlActivity activity;
        SendCountListener(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onClick(DialogInterface dialog, int id) {
            int count = 0;
            try {
                count = activity.picmateSession.getFiles().size();
            } catch (LumixException e1) {
                e1.printStackTrace();
            }
            Message msg = activity.handler.obtainMessage();
            msg.what = 14;
            msg.arg1 = count;
            activity.handler.sendMessage(msg);
            
            if (activity.browseMode == 2) {
                activity.showConnectPopup();
                DebugLog.info("ContentsControlActivity", "DIALOG_ID_SEND_COMP : returnConnect");
            }
        }
    }
