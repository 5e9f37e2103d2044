/*
 * Turns a bitmap request result into a handler message: code 0 posts what 17 carrying the Bitmap,
 * and any other code posts 18 with no payload.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.graphics.Bitmap;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class PicmateBitmapCallback implements ResultCallback {
	final PicmateContentsViewActivity activity;
	
	PicmateBitmapCallback(PicmateContentsViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object result, int resultCode) {
		if (resultCode == 0) {
			Bitmap bmp = (Bitmap) result;
			activity.handler.sendMessage(activity.handler.obtainMessage(17, bmp));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(18));
		}
	}

}
