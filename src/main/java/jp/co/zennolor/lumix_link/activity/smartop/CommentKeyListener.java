/*
 * Key listener for the comment dialog: on the search key it clears the preview and recycles the
 * shared thumbnail, in the same way as CommentCancelListener.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;

final class CommentKeyListener implements DialogInterface.OnKeyListener {
	final PlayModeActivity activity;
	private final ParamImageView imageView;

	CommentKeyListener(final PlayModeActivity activity, final ParamImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			imageView.setImageBitmap(null);
			if (activity.thumbnail != null) {
				activity.thumbnail.recycle();
				activity.thumbnail = null;
			}
			// Returning true consumes the search key; every other key returns false, so the dialog
			// handles it normally.
			ret = true;
		}
		return ret;
	}
}
