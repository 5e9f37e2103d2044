/*
 * After dismissal, rebuilds and shows dialog 6, resumes the camera view, clears the copy flag and
 * resets the contents views.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

class ReloadAction implements CompletionListener {
        private final ContentsControlActivity activity;
        ReloadAction(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onDismissed() {
            // Removing the dialog first makes showDialog build dialog 6 anew instead of reusing a
            // cached one.
            activity.removeDialog(6);
            activity.showDialog(6);
            activity.cameraControl.resumeView();
            ContentsControlActivity.clearCopyInProgress(activity);
            activity.contentsView.resetViews();
        }
    }
