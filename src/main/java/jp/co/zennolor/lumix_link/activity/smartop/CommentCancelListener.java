/*
 * When the comment dialog is cancelled, clears the preview image and frees the activity's shared
 * thumbnail bitmap.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;

final class CommentCancelListener implements DialogInterface.OnCancelListener {
	final PlayModeActivity activity;
	private final ParamImageView imageView;

	CommentCancelListener(final PlayModeActivity activity, final ParamImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// The view lets go of the bitmap before it is recycled; the null check makes a repeated
		// cancel harmless.
		imageView.setImageBitmap(null);
		if (activity.thumbnail != null) {
			activity.thumbnail.recycle();
			activity.thumbnail = null;
		}
	}
}
