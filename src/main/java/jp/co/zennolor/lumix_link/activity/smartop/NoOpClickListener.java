package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final PlayModeActivity activity;

	NoOpClickListener(final PlayModeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Does nothing for any button and leaves the activity unchanged.
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
