/*
 * On the upload error dialog's button, posts message 11 with the Picmate client's file count in
 * arg1, then returns to the transfer view when browseKey is 2.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class UploadErrorOkListener implements android.content.DialogInterface.OnClickListener {

	final PlayModeActivity activity;

	UploadErrorOkListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {

		// The count stays 0 if getFiles throws; the error is logged and the message is still sent.
		int pictureCount = 0;
		try{
			pictureCount = activity.picmateClient.getFiles().size();
		}catch(LumixException e){
			DebugLog.error("LumixLinkError", e.toString());
		}
		Message message = activity.uiHandler.obtainMessage();
		message.what = 11;
		message.arg1 = pictureCount;
		activity.uiHandler.sendMessage(message);

		if (activity.browseKey == 2) {
			activity.startTransferView();
			DebugLog.info("ContentsControlActivity",
					"DIALOG_ID_PICMATE_SEND : returnConnect");
		}
	}

}
