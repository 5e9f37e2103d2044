/*
 * When the copy dialog closes, recreates and shows dialog 10, resumes the camera session's view
 * and clears isCopying.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class CopyCancelListener implements CompletionListener {
	final PlayModeActivity activity;

	CopyCancelListener(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed(){
		activity.removeDialog(10);
		activity.showDialog(10);
		activity.cameraSession.resumeView();
		activity.isCopying = false;
	}
}
