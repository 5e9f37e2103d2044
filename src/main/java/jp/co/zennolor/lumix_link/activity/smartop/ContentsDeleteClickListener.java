/*
 * Runs the deletion confirmed in a yes/no dialog. It shows dialog 1, passes the selection to
 * cameraControl and removes each item from the picmate session by title. It then empties the
 * selection and the protected selection, and posts message 14 carrying the remaining content
 * count.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class ContentsDeleteClickListener
  implements DialogInterface.OnClickListener {
  ContentsDeleteClickListener(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
  final ContentsControlActivity activity;
  @Override
  public final void onClick(DialogInterface dialoginterface, int which) {
    // Only the positive button acts; the negative branch is empty, so declining leaves the
    // selection as it was.
    if(which == YesNoDialog.positiveButtonId) {
      // The flag is raised, and the progress dialog listens, before the delete request. The
      // transfer and join callbacks clear the flag.
      activity.deleteInProgress = true;
      activity.showDialog(1);
      activity.cameraControl.startSlideshow(activity, activity.selectedContents);
      for(int i = 0; i < activity.selectedContents.size(); i++) {
        ContentItem contentitem = (ContentItem)activity.selectedContents.get(i);
        activity.picmateSession.removeContent(contentitem.getTitle());
      }

      activity.selectedContents.clear();
      ContentsControlActivity.clearProtectedSelection(activity);
      // If reading the contents throws LumixException, the trace is printed and 0 is sent as the
      // count.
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
    if (which == YesNoDialog.negativeButtonId) {
    }
  }
}
