package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class ContentsControlClickListener implements android.content.DialogInterface.OnClickListener {

    final ContentsControlActivity activity;

    ContentsControlClickListener(ContentsControlActivity contentscontrolactivity) {
        activity = contentscontrolactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The camera's copy-done flag (4) is cleared before any branch, so it is cleared even when
        // only the local view is refreshed.
        activity.cameraSession.setIndex(4);
        // Same branch order as CopyCompleteOkListener, but with dialogs 11 and 31 and
        // picmateSession. removeDialog forces a fresh dialog 11.
        if (activity.currentPackage.equals(activity.picmatePackage)) {
            activity.removeDialog(11);
            activity.showDialog(11);
        } else if (activity.currentPackage.equals("jp.co.panaconic.lumix_link.activity.picmate")) {
            activity.removeDialog(11);
            activity.showDialog(11);
        } else if (activity.currentPackage.equals(activity.savelocalPackage)) {
            activity.contentsView.resetViews();

        } else if (!activity.secondaryPicker.isNetworkUnavailable()) {
            activity.showDialog(31);
        } else {
            ContentsControlActivity.openPicmatePicker(activity, activity.picmateSession);

        }
    }
}
