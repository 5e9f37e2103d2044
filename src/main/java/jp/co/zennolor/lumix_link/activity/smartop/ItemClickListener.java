/*
 * Forwards a click on a row's button to the host's selection callback, passing the row's position
 * as it stands at click time.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.view.View;

final class ItemClickListener implements android.view.View.OnClickListener {

	final ThumbnailItemView item;

	ItemClickListener(ThumbnailItemView thumbnailitemview) {
		item = thumbnailitemview;
	}

	@Override
	public final void onClick(View view) {

		item.host.callback.onPositionSelected(item.position);
	}
}
