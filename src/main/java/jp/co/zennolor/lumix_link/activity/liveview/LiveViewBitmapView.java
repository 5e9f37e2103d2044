/*
 * Image view that passes a bitmap to the inherited setBitmap only when it is non-null, so a null
 * call changes nothing.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;

public final class LiveViewBitmapView extends ParamImageView {

	public LiveViewBitmapView(final Context context) {
		super(context);
	}

	public final void setBitmap2(final Bitmap bitmap) {
		if (bitmap != null) {
			this.setBitmap(bitmap);
		}
	}
}
