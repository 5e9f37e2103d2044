/*
 * Receives the bind result for PasswordActivity. It stores the service API in the activity's
 * picmateService field, or null when the activity's picmateReady flag is false, and in both cases
 * then calls markServiceBound. A disconnect is forwarded to a static handler on PasswordActivity.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;

/**
 * サービス接続用インターフェース処理
 *
 */
final class PasswordServiceConnection implements ServiceConnection {

	final PasswordActivity activity;

	/**
	 * コンストラクタ
	 *
	 * @param parent 親アクティビティ
	 */
	PasswordServiceConnection(final PasswordActivity parent) {
		activity = parent;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.content.ServiceConnection#onServiceConnected
	 * (android.content.ComponentName, android.os.IBinder)
	 */
	public void onServiceConnected(final ComponentName name,
			final IBinder service) {

		// The bound service has to return a PicmateBinder; any other binder makes this cast throw
		// ClassCastException.
		final PicmateBinder binder = (PicmateBinder) service;
		if (activity.picmateReady) {
			activity.picmateService = binder.getApi();
		} else {
			activity.picmateService = null;
		}

		// Called on both branches, so the activity is marked bound even when it stores no API.
		activity.markServiceBound();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * android.content.ServiceConnection#onServiceDisconnected(android.content
	 * .ComponentName)
	 */
	public void onServiceDisconnected(ComponentName name) {
		PasswordActivity.handleServiceDisconnected();
	}
}
