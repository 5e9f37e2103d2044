/*
 * Delete-cancel listener whose onCancel does nothing; the held activity is never used.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class DeleteDialogListener implements DeleteCancelListener {

	final PlayModeActivity activity;

	DeleteDialogListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onCancel() {

	}



}
