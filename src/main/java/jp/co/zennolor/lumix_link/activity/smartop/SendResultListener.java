/*
 * Receives the outcome of a request and decides what the activity shows next. It first dismisses
 * dialog 9. On a true result it checks the enable flags stored in the app's SharedPreferences for
 * the current item's destination, and posts message 4 if a required flag is off. Otherwise it
 * prepares a CancelProgressDialog for the three picmate destinations and shows dialog 0. A false
 * result posts message 3.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

/**
 * リスナー
 *
 */
final class SendResultListener implements ResultCallback {
	/* アクティビティ */
	final PicmateSendDetailActivity activity;

	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 */
	SendResultListener(PicmateSendDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object result, int requestId) {
		/* メッセージ設定 */
		final Message msg = activity.handler.obtainMessage();
		/* ダイアログの表示を消す */
		activity.dismissDialog(9);

		/* レスポンス取得成功 */
		if (((Boolean) result).booleanValue()) {
			// Both flags default to false, so a missing preference blocks sending just as an
			// explicit false does. The cloud destination needs both flags, the plain picmate
			// destination only PicmateEnable, and the equipment destination none.
			SharedPreferences sp = activity.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
			/* 送信先がPicmateの場合 */
			if (activity.currentItem.getState().equals("jp.co.panaconic.lumix_link.activity.picmate")) {
				/* Picmate送信可否フラグがFalseの場合 */
				if (!sp.getBoolean("PicmateEnable", false)) {
					/* ダイアログを表示する */
					msg.what = 4;
					activity.handler.sendMessage(msg);
					return;
			    }
			/* 送信先がPicmateクラウドの場合 */
			} else if (activity.currentItem.getState().equals("jp.co.panaconic.lumix_link.activity.picmatecloud")) {
				/* クラウド送信可否フラグまたはPicmate送信可否フラグがFalseの場合 */
				if ((!sp.getBoolean("CloudEnable", false))
						|| (!sp.getBoolean("PicmateEnable", false))) {
					/* ダイアログを表示する */
					msg.what = 4;
					activity.handler.sendMessage(msg);
					return;
				}
			}
			/* 送信先がPicmate、Picmateクラウド、Picmate Equipmentの場合 */
			if (activity.currentItem.getState().equals("jp.co.panaconic.lumix_link.activity.picmate")
					|| activity.currentItem.getState().equals("jp.co.panaconic.lumix_link.activity.picmatecloud")
					|| activity.currentItem.getState().equals("jp.co.panaconic.lumix_link.activity.picmatequipment")) {
				/* 進行中ダイアログ作成 */
				activity.sendTask = new CancelProgressDialog(
						activity, activity, activity.getString(R.string.msg_file_uploading));
			}
			/* 進行中ダイアログ表示 */
			activity.showDialog(0);
		} else {
			// The handler gets message 3 without dialog 0 being shown.
			msg.what = 3;
			activity.handler.sendMessage(msg);
		}
	}
}
