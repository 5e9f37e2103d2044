/*
 * Drives the Picmate send screen from messages: what 0 updates the send task's progress, 1 reports
 * the result code in arg1, 2 reopens the parent flagged for resend, and 3 and 4 show dialogs 5 and
 * 6. Result 0 closes the task and shows dialog 1; error codes choose among dialogs 3, 7 and 2.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;

/**
 * 送信ハンドラー
 *
 */
final class SendProgressHandler extends Handler {
	/* アクティビティ */
	final PicmateSendDetailActivity activity;

	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 */
	SendProgressHandler(PicmateSendDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		/* 進行中ダイアログ更新 */
		case 0:
			// sendTask must be non-null here; unlike case 1, this case has no null check.
			activity.sendTask.setProgress(msg.arg1);
			break;
		/* 送信結果取得 */
		case 1:
			/* 正常終了 */
			if (msg.arg1 == 0) {
				if (activity.sendTask != null) {
					activity.sendTask.dismiss();
					activity.sendTask = null;
				}
				activity.showDialog(1);
			}
			/* 異常終了 */
			else {
				// For this code the send task stays open: a pending cancel request refreshes the
				// parent and resets the flag; otherwise dialog 3 shows.
				if (msg.arg1 == -2147024636) {
					/* キャンセル要求ありの場合 */
					if (activity.cancelRequested) {
						activity.refreshParent();
						activity.cancelRequested = false;
					} else {
						activity.showDialog(3);
					}
				} else {
					if (activity.sendTask != null) {
						activity.sendTask.dismiss();
						activity.sendTask = null;
					}

					if (msg.arg1 == -2147024890) {
						activity.showDialog(7);
					} else if (msg.arg1 == -2147024892) {
						// Every dialog-2 branch sets errorMessage before showDialog; only the
						// chosen string differs.
						activity.errorMessage = activity.getText(R.string.ply_msg_cannot_upload_cloud_size_over).toString();
						activity.showDialog(2);
					} else if (msg.arg1 == -2147024891) {
						activity.errorMessage = activity.getText(R.string.ply_msg_cannot_upload_no_other).toString();
						activity.showDialog(2);
					} else {
						activity.errorMessage = activity.getText(R.string.play_msg_send_err).toString();
						activity.showDialog(2);
					}
				}
			}

			break;
		/* 再試行ハンドリング */
		case 2:
			/* 起動パラメータ取得 */
			Intent i = activity.getIntent();
			/* パラメータが存在する場合 */
			if (i != null) {
				/* 親のActivityのパラメータを取得 */
				Intent parentIntent = activity.getParentIntent();
				if (parentIntent != null) {
					/* Browsekeyを引き継ぐ */
					if (parentIntent.hasExtra("Browsekey")) {
						// The parent's Browsekey is carried over, and 1 is used only if the stored
						// value cannot be read as an int.
						i.putExtra(
								"Browsekey",
								parentIntent.getIntExtra(
										"Browsekey",
										1)
						);
					}
				}
				/* 再送信を意味するフラグを設定 */
				i.putExtra("Resendkey", true);
				activity.startParentActivity(i);
			}
			// onBackPressed runs even when getIntent returns null, so this screen closes either
			// way.
			activity.onBackPressed();
			break;
		case 3:
			activity.showDialog(5);
			break;
		case 4:
			activity.showDialog(6);
			break;
		default:
			break;
		}
	}
}
