/*
 * When a delete is cancelled, sets the activity's camera session index to 4 and does nothing else.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class ContentsStopCallback
  implements DeleteCancelListener {
  ContentsStopCallback(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
	@Override
	public final void onCancel() {
		activity.cameraSession.setIndex(4);
	}
  final ContentsControlActivity activity;
}
