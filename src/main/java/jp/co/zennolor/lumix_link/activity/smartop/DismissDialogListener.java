/*
 * Click handler that dismisses the activity's dialog with id 14 whichever button of its dialog is
 * pressed.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
        private final ContentsControlActivity activity;
        DismissDialogListener(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onClick(DialogInterface dialog, int which) { activity.dismissDialog(14); }
    }
