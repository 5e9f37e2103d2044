/*
 * Completion callback for the delete flow. onDismissed pauses the camera view, clears
 * deleteInProgress, empties the selection and redraws the grid. It then leaves through
 * JoinningActivity with the current browse mode, the same hand-off the disconnect listener
 * performs.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;

final class ContentsJoinCallback
  implements CompletionListener {

	@Override
	public final void onDismissed() {
		activity.cameraControl.pauseView();
		activity.deleteInProgress = false;
		activity.selectedContents.clear();
		activity.contentsView.refreshGrid();
		Intent intent = activity.getIntent();
		intent.putExtra("Browsekey", activity.browseMode);
		activity.startParentActivity(intent);
		Intent intent1 = new Intent();
		intent1.putExtra("nextActivityId", "ContentsControlActivity");
		activity.showScreenWithIntent(JoinningActivity.class, "JoinningActivity", intent1);
	}

	ContentsJoinCallback(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
  final ContentsControlActivity activity;
}
