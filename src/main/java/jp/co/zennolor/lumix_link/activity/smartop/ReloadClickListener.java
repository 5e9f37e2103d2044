package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class ReloadClickListener implements android.content.DialogInterface.OnClickListener {

	final PlayModeActivity activity;

	ReloadClickListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Updates the current number here, where ProcessDoneCallback resets cameraSession instead.
		activity.updateCurrentNumber();
		activity.playView.resetView();
		ThumbnailCache.clearCache();
		// Same cap as ProcessDoneCallback: cameraMode 5 and last index 7 give 3.
		activity.pendingContentId = activity.playContent.getLastIndex();
		if (activity.pendingContentId > activity.cameraMode - 2)
			activity.pendingContentId = activity.cameraMode - 2;
		activity.refreshContents();
		activity.bindCamera();
	}
}
