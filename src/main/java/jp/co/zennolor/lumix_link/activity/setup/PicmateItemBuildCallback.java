/*
 * Wraps one PicmateFile in a ContentsItem once its thumbnail request finishes and posts it to the
 * activity's handler: 11 with the bitmap on code 0, 12 with a null thumbnail otherwise. The item
 * takes the file's album id as its name and its full path as its date string.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.graphics.Bitmap;

import java.util.Objects;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateFile;
import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class PicmateItemBuildCallback implements ResultCallback {
	final PicmateContentsViewActivity activity;
	
	private final PicmateFile item;

	PicmateItemBuildCallback(PicmateContentsViewActivity activity, PicmateFile item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onResult(Object result, int resultCode) {
		if (resultCode == 0) {
			Bitmap bitmap = (Bitmap) result;
			// requireNonNull throws if the activity has no contentsView at this point.
			ContentsItem ci = new ContentsItem(Objects.requireNonNull(activity.contentsView), bitmap,
					item.getAlbumId(), item.getFullPath(), item);
			activity.handler.sendMessage(activity.handler.obtainMessage(11, ci));
		} else {
			ContentsItem ci = new ContentsItem(Objects.requireNonNull(activity.contentsView), null,
					item.getAlbumId(), item.getFullPath(), item);
			activity.handler.sendMessage(activity.handler.obtainMessage(12, ci));
		}
	}

}
