package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

class UploadStartListener implements DialogInterface.OnClickListener {
        private final ContentsControlActivity activity;
        UploadStartListener(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onClick(DialogInterface dialog, int which) {
            // Rebuild dialog 15 before starting.
            activity.removeDialog(15);
            activity.showDialog(15);
            // Expects at least one queued item.
            ContentItem item = activity.queuedContents.get(0);
            item.prepare();
            activity.picmateSession.saveSettings(item.getTitle(), activity.currentPackage, activity.currentTitle, item.getPath(), activity.currentFolder);
            // Removed only after saveSettings, so a throw leaves it queued.
            activity.queuedContents.remove(0);
        }
    }
