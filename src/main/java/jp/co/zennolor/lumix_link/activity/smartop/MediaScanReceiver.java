package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class MediaScanReceiver extends BroadcastReceiver {
	final ContentsControlActivity activity;

	MediaScanReceiver(ContentsControlActivity act) {
		activity = act;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Acts only on a scanner-finished broadcast. The action must not be null, or equals
		// throws.
		if (!intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED)
				&& intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			DebugLog.verbose("ContentsControlActivity", "onReceive BroadCastReceiver");
			// The current index is saved as the start position before message 27 is posted and
			// the next resume is asked for a full refresh.
			activity.initPosition = activity.currentIndex;
			Message message = activity.handler.obtainMessage();
			message.what = 27;
			activity.handler.sendMessage(message);
			ContentsControlActivity.requestResumeRefresh(activity);
		}
	}
}
