/*
 * Handles a dialog button press by closing that dialog, showing the activity's sending progress
 * dialog if one exists and asking the activity's session to send the current item again. For
 * destinations other than the three picmate states it then posts message 2 to the activity's
 * handler. If sending throws LumixException, the send error text is stored on the activity and
 * dialog 2 is shown.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;

/**
 * 再試行ボタンリスナー
 *
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
	/* アクティビティ */
	final PicmateSendDetailActivity activity;

	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 */
	RetryClickListener(PicmateSendDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		dialog.dismiss();
		try {
			/* 送信中ダイアログ表示 */
			if (activity.sendTask != null) {
				activity.sendTask.show();
			}
			/* 再試行 */
			activity.session.send(activity.currentItem);
			/* 送信先がPicmate、Picmateクラウド、Picmate Equipment以外の場合 */
			if (!activity.currentItem.getState().equals("jp.co.panaconic.lumix_link.activity.picmate")
					&& !activity.currentItem.getState().equals("jp.co.panaconic.lumix_link.activity.picmatecloud")
					&& !activity.currentItem.getState().equals("jp.co.panaconic.lumix_link.activity.picmatequipment")) {
				Message msg = activity.handler.obtainMessage();
				msg.what = 2;
				activity.handler.sendMessage(msg);
			}
		} catch (LumixException e) {
			/* エラーダイアログを表示 */
			activity.errorMessage = activity.getText(R.string.play_msg_send_err)
					.toString();
			activity.showDialog(2);
		}
	}
}
