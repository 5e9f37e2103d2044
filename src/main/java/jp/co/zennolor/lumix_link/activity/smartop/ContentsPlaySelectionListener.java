/*
 * Acts on the selected contents when a dialog button is pressed, choosing the path by the first
 * item's sort order alone; an empty selection does nothing.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class ContentsPlaySelectionListener
  implements DialogInterface.OnClickListener {
  ContentsPlaySelectionListener(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
final ContentsControlActivity activity;
  @Override
  public final void onClick(DialogInterface dialoginterface, int which) {
    if(!activity.selectedContents.isEmpty())
      if(((ContentItem)activity.selectedContents.get(0)).getSortOrder() == 0)
      {
        // The selection is copied into transferList before it is cleared. Dialog 9 is removed
        // first so that showDialog builds it afresh.
        activity.transferList = new ArrayList(activity.selectedContents);
        activity.removeDialog(9);
        activity.showDialog(9);
        activity.cameraControl.deletePhotos(activity.selectedContents);
        activity.selectedContents.clear();
      } else
      {
        // For any other sort order, the selection is copied to queuedContents, cleared, and the
        // picmate picker is opened.
        activity.queuedContents = new ArrayList(activity.selectedContents);
        activity.selectedContents.clear();
        ContentsControlActivity.openPicmatePicker(activity, activity.picmateSession);
      }
  }
}
