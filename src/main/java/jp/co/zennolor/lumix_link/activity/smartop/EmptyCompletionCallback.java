package jp.co.zennolor.lumix_link.activity.smartop;

/**
 * A cancelled delete has no effect here.
 */
final class EmptyCompletionCallback implements DeleteCancelListener {

	final PlayModeActivity activity;

	EmptyCompletionCallback(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onCancel() {

	}



}
