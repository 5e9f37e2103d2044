/*
 * After a copy error is acknowledged, resets the play view and thumbnail cache, picks a clamped
 * content position, clears the protected flag and binds the camera again.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class CopyErrorOkListener implements android.content.DialogInterface.OnClickListener {

	final PlayModeActivity activity;

	CopyErrorOkListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.updateCurrentNumber();
		activity.playView.clearAll();
		ThumbnailCache.clearCache();
		activity.pendingContentId = activity.playContent.getHeight();
		// The position is capped at cameraMode - 2; for example, height 9 with cameraMode 8 gives
		// 6.
		if (activity.pendingContentId > activity.cameraMode - 2)
			activity.pendingContentId = activity.cameraMode - 2;
		activity.isProtected = false;
		activity.bindCamera();
	}
}
