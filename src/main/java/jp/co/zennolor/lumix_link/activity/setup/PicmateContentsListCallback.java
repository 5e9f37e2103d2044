/*
 * Stores a fetched file list on the activity and wakes its handler: code 0 keeps the list in
 * contents and posts 8, and any other code posts 9.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateFile;
import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class PicmateContentsListCallback implements ResultCallback {
	final PicmateContentsViewActivity activity;
	
	PicmateContentsListCallback(PicmateContentsViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object result, int resultCode) {
		// Cleared first so a failed request leaves contents null rather than holding the previous
		// list.
		activity.contents = null;
		if (resultCode == 0) {
			@SuppressWarnings("unchecked")
			List<PicmateFile> raw = (List<PicmateFile>) result;
			activity.contents = raw;
			activity.handler.sendMessage(activity.handler.obtainMessage(8));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(9 /* DIALOG_CONTENTS_LIST_ERROR */));
		}
	}

}
