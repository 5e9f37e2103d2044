/*
 * Cancel-button handler for the remote-session form of TransferProgressDialog: it disconnects the
 * session, notifies the optional cancel listener, then closes the dialog.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class CancelCopyListener implements DialogInterface.OnClickListener {

	final TransferProgressDialog dialog;

	CancelCopyListener(TransferProgressDialog owner) {
		dialog = owner;
	}

	@Override
	public void onClick(DialogInterface dialog0, int which) {
		dialog.picmateSession.disconnect();
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onDismissed();
		}
		dialog.dismiss();
	}
}
