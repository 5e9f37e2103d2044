package jp.co.zennolor.lumix_link.activity.smartop;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * Watches the phone's image and video stores. Any change makes the next resume reload. While the
 * phone's own pictures are shown (browse mode 1), the grid is also reloaded at once, from the
 * current position, the same way as after a media scan.
 */
final class MediaObserver extends ContentObserver {
	final ContentsControlActivity activity;

	MediaObserver(ContentsControlActivity act, Handler handler) {
		super(handler);
		activity = act;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		DebugLog.verbose("ContentsControlActivity", "onChange MediaStore");
		ContentsControlActivity.requestResumeRefresh(activity);
		// Camera browsing (mode 2) is left alone, so pictures copied to the phone during a copy do
		// not clear the selection.
		if (activity.browseMode == 1 && activity.handler != null) {
			activity.initPosition = activity.currentIndex;
			Message message = activity.handler.obtainMessage();
			message.what = 27;
			activity.handler.sendMessage(message);
		}
	}
}
