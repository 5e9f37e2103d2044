package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.appgadget.DialogButtonIds;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final PicmateSendDetailActivity activity;

	ConfirmClickListener(PicmateSendDetailActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only OK removes the current item and shows dialog 4; every button returns to the unsent
		// list.
		if (which == DialogButtonIds.OK) {
			activity.session.removeFile(activity.currentItem);
			activity.showDialog(4);
		}
		activity.backToUnsentList();
	}
}
