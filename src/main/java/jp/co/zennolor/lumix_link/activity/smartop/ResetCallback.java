package jp.co.zennolor.lumix_link.activity.smartop;

final class ResetCallback implements CompletionListener {
	final PlayModeActivity activity;

	ResetCallback(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(){
		// Removed first so showDialog rebuilds dialog 10 instead of reusing it.
		activity.removeDialog(10);
		activity.showDialog(10);
		activity.cameraSession.restart();
		PlayModeActivity.updateView(activity);
	}
}
