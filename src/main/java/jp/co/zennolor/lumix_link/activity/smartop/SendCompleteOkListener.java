/*
 * On the send-complete dialog's button, returns to the transfer view and logs it, but only when
 * browseKey is 2; other keys do nothing.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class SendCompleteOkListener implements android.content.DialogInterface.OnClickListener {

	final PlayModeActivity activity;

	SendCompleteOkListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		if (activity.browseKey == 2) {
			activity.startTransferView();
			DebugLog
					.info("ContentsControlActivity",
							"DIALOG_ID_SEND_COMP : returnConnect");
		}
	}

}
