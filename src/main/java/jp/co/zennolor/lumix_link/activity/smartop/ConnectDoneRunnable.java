/*
 * Sends the selected items to Picmate, then posts message 14 to the activity handler with the
 * session's content count in arg1.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.LumixException;

final class ConnectDoneRunnable
  implements Runnable {
  ConnectDoneRunnable(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
  final ContentsControlActivity activity;
  @Override
  public final void run() {
    activity.sendSelectedToPicmate();
    // The count stays 0 if getContents throws, so the handler still receives message 14.
    int count = 0;
    try {
      count = activity.picmateSession.getContents().size();
    }
    catch(LumixException lumixexception) {
      lumixexception.printStackTrace();
    }

    Message message = activity.handler.obtainMessage();
    message.what = 14;
    message.arg1 = count;
    activity.handler.sendMessage(message);
  }
}
