package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

final class ContentsControlClickListener implements android.content.DialogInterface.OnClickListener {

    final ContentsControlActivity activity;

    ContentsControlClickListener(ContentsControlActivity contentscontrolactivity) {
        activity = contentscontrolactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // State 4 is set before any branch, so it changes even when only the local view is
        // refreshed.
        activity.cameraSession.setState(4);
        // Same branch order as SendConfirmClickListener, but with dialogs 11 and 31 and
        // picmateSession. removeDialog forces a fresh dialog 11.
        if (activity.currentPackage.equals(activity.picmatePackage)) {
            activity.removeDialog(11);
            activity.showDialog(11);
        } else if (activity.currentPackage.equals("jp.co.panaconic.lumix_link.activity.picmate")) {
            activity.removeDialog(11);
            activity.showDialog(11);
        } else if (activity.currentPackage.equals(activity.saveLocalPackage)) {
            activity.contentsView.refresh();

        } else if (!activity.secondaryPicker.isWifiAvailable()) {
            activity.showDialog(31);
        } else {
            activity.transferContent(activity.picmateSession);

        }
    }
}
