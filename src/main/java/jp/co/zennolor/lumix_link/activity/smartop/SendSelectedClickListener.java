/*
 * Handles confirmation of sending the current selection. An empty selection does nothing, and the
 * first item's sort order picks the path for the whole list.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class SendSelectedClickListener implements android.content.DialogInterface.OnClickListener {

    final PlayModeActivity activity;

    SendSelectedClickListener(PlayModeActivity playmodeactivity) {
        activity = playmodeactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (!activity.selectedItems.isEmpty()) {
            ContentItem contentItem = (ContentItem) activity.selectedItems.get(0);
            // Sort order 0 rebuilds and shows dialog 8, then deletes the selected photos through
            // the camera session.
            if (contentItem.getSortOrder() == 0) {
                activity.removeDialog(8);
                activity.showDialog(8);
                activity.cameraSession.deletePhotos(activity.selectedItems);
                // The copy is taken before the clear below, so picmateItems still holds these
                // items after selectedItems is emptied.
                activity.picmateItems = new ArrayList(activity.selectedItems);
                activity.selectedItems.clear();

            } else {
                // The selection is copied into pendingItems, which CloudMaxNumYesListener consumes
                // from the front. selectedItems is left unchanged.
                activity.pendingItems = new ArrayList(activity.selectedItems);
                activity.startPicmateSend(activity.picmateClient);
            }
        }
    }
}
