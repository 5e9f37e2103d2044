/*
 * On dismissal, pauses the camera session view and clears the play view and the thumbnail cache.
 * It then sets pendingContentId to the content height capped at cameraMode minus 2, so height 10
 * with cameraMode 8 gives 6. Last, it clears isProtected and rebinds the camera.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class ProcessDoneCallback implements CompletionListener {

	final PlayModeActivity activity;

	ProcessDoneCallback(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onDismissed() {
		activity.cameraSession.pauseView();
		activity.playView.clearAll();
		ThumbnailCache.clearCache();

		activity.pendingContentId = activity.playContent.getHeight();
		if (activity.pendingContentId > activity.cameraMode - 2)
			activity.pendingContentId = activity.cameraMode - 2;
		activity.isProtected = false;
		activity.bindCamera();
	}


}
