/*
 * Transfer listener for deletion that ignores loaded items and failures; on finish it sets camera
 * client index 1 and posts message 5 to the UI handler.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class DeleteProgressCallback implements TransferListener {

	final PlayModeActivity activity;

	DeleteProgressCallback(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onItemLoaded(ContentItem contentitem) {

	}

	@Override
	public final void onFinished() {
		activity.cameraClient3.setIndex(1);
		Message message = activity.uiHandler.obtainMessage(5);
		activity.uiHandler.sendMessage(message);
	}

	@Override
	public final void onFailed(int i) {

	}


}
