/*
 * Default cancel-button handler for TransferProgressDialog: notifies the optional cancel listener,
 * then dismisses, without touching any remote session.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnClickListener {

	final TransferProgressDialog dialog;

	DismissCallbackListener(TransferProgressDialog owner) {
		dialog = owner;
	}

	@Override
	public void onClick(DialogInterface dialog0, int which) {
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onDismissed();
		}
		dialog.dismiss();
	}
}
