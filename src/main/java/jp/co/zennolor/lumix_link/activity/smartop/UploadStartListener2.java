/*
 * Confirming the upload dialog shows dialog 15 again, passes the first queued item with the
 * activity's current package, title and folder to picmateSession.saveSettings, then drops that
 * item from the queue.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

class UploadStartListener2 implements DialogInterface.OnClickListener {
        private final ContentsControlActivity activity;
        UploadStartListener2(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onClick(DialogInterface dialog, int which) {
            // Removing before showing makes Android build dialog 15 anew instead of reusing its
            // cached one.
            activity.removeDialog(15);
            activity.showDialog(15);
            // The queue must not be empty here, or get(0) throws.
            ContentItem item = (ContentItem) activity.queuedContents.get(0);
            item.getSortOrder();
            activity.picmateSession.saveSettings(item.getTitle(), activity.currentPackage, activity.currentTitle, item.getPath(), activity.currentFolder);
            activity.queuedContents.remove(0);
        }
    }
