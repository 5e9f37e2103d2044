/*
 * When the upload dialog is closed, disconnects the activity's Picmate client and clears
 * isUploading.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class UploadCancelListener implements CompletionListener {

	final PlayModeActivity activity;

	UploadCancelListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onDismissed() {
		activity.picmateClient.disconnect();
		activity.isUploading = false;
	}
}
