/*
 * Dialog button listener with an empty click; the press is left to the dialog's own handling.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.DialogInterface;

final class LensErrorClickListener implements DialogInterface.OnClickListener {
	final LiveViewActivity activity;

	LensErrorClickListener(final LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface arg0, final int arg1) {
	}
}
