/*
 * Links the setting activity to the bound service: on connect the binder is cast to PicmateBinder
 * and handed to the activity, and on disconnect a static activity method is called.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;

final class PicmateServiceConnection implements ServiceConnection {
	final PicmateSettingActivity activity;
	
	PicmateServiceConnection(PicmateSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast throws ClassCastException if the service returns another binder type.
		PicmateBinder pBinder = (PicmateBinder) binder;
		activity.onPicmateReady(pBinder);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		PicmateSettingActivity.onPicmateDisconnected();
	}
}
