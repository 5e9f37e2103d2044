/*
 * Dialog click listener with an empty onClick; the play-mode activity it holds is never used here.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class NoDataJumpOkListener implements DialogInterface.OnClickListener {
	final PlayModeActivity activity;

	NoDataJumpOkListener(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
