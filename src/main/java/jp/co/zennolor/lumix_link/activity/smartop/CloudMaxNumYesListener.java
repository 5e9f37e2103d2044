/*
 * On confirmation, asks the Picmate client to save settings for the first pending content item,
 * using the activity's current package, MIME type and folder, then drops that item from the
 * pending list.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

final class CloudMaxNumYesListener implements android.content.DialogInterface.OnClickListener {

	final PlayModeActivity activity;

	CloudMaxNumYesListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Dialog 13 is rebuilt fresh before saving, and UploadProgressCallback dismisses it on
		// failure.
		activity.removeDialog(13);
		activity.showDialog(13);

		// pendingItems must not be empty; get(0) on an empty list throws
		// IndexOutOfBoundsException.
		ContentItem contentitem = (ContentItem) activity.pendingItems.get(0);
		PicmateRemote picmateremote = activity.picmateClient;
		contentitem.getSortOrder();
		picmateremote.saveSettings(contentitem.getTitle(), activity.currentPackage,
				activity.currentMime, contentitem.getPath(), activity.currentFolder);
		// The item is removed only after saveSettings returns, so an exception there leaves it
		// queued.
		activity.pendingItems.remove(0);
	}

}
