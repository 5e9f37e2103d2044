/*
 * Forwards a dialog button press to the activity's handler as message 2, whatever button was
 * pressed, so the work runs later on the handler's thread rather than inside onClick.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.os.Message;

final class ContentsSendMessageClickListener
  implements DialogInterface.OnClickListener {
  ContentsSendMessageClickListener(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
final ContentsControlActivity activity;
  @Override
  public final void onClick(DialogInterface dialoginterface, int which) {
    Message message = activity.handler.obtainMessage();
    message.what = 2;
    activity.handler.sendMessage(message);
  }
}
