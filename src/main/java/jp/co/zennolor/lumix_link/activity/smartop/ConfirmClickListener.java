package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final PicmateSendDetailActivity activity;

	ConfirmClickListener(PicmateSendDetailActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only OK removes the current item and shows dialog 4. Any answer drops the confirmation,
		// so the next cancel asks again.
		if (which == YesNoDialog.positiveButtonId) {
			activity.session.removeFile(activity.currentItem);
			activity.showDialog(4);
		}
		activity.progressDialog = null;
	}
}
