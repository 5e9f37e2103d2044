package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;

final class RetryClickListener2 implements DialogInterface.OnClickListener {
	final PicmateSendDetailActivity activity;

	RetryClickListener2(PicmateSendDetailActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Shows the send task again if one exists, then deletes the current item; a LumixException
		// shows the send error, as RetryClickListener does.
		try {
			if (null != activity.sendTask) {
				activity.sendTask.show();
			}
			activity.session.deleteFile(activity.currentItem);
		} catch (LumixException ex) {
			ex.printStackTrace();
			activity.errorMessage = activity.getText(R.string.play_msg_send_err).toString();
			activity.showDialog(2);
		}
	}
}
