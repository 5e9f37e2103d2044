/*
 * Dialog click handler that runs the activity's back-press handling for whichever button is
 * pressed, so every button acts like the back key.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class BackClickListener implements DialogInterface.OnClickListener {
	final PicmateSendDetailActivity activity;

	BackClickListener(PicmateSendDetailActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.onBackPressed();
	}
}
