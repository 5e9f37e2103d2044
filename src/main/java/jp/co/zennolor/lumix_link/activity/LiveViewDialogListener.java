/*
 * Handles the yes/no dialog answer. A positive answer runs the exit confirmation, starts live view
 * when the connection helper can be prepared, and empties the shared back stack. Any other answer
 * saves the current child screen ID to preferences.
 */
package jp.co.zennolor.lumix_link.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;

/**
 * Dialog click listener. On the positive button, opens the live view
 * if possible and clears the back stack; otherwise stores the current
 * activity ID as the last activity.
 */
final class LiveViewDialogListener implements android.content.DialogInterface.OnClickListener {

    final LumixLinkActivity activity;

    LiveViewDialogListener(LumixLinkActivity lumixLinkActivity) {
        activity = lumixLinkActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == YesNoDialog.positiveButtonId) {
            LumixLinkActivity.confirmExit(activity);
            // Live view opens only when prepareHelper returns true, but the stack is cleared
            // either way.
            if (activity.prepareHelper()) {
                activity.connectionHelper.release();
                LumixLinkActivity.onConnectionReady(activity);
                activity.startActivity2(LiveViewActivity.class, "LiveViewActivity");
            }
            LumixLinkActivity.activityStack.clear();
        } else {
            SharedPreferences prefs =
                    activity.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
            android.content.SharedPreferences.Editor editor = prefs.edit();
            // Stored under CommonLastActivity in the preferences file named after the package;
            // commit() writes synchronously and its result is ignored.
            editor.putString("CommonLastActivity", activity.getLocalActivityManager().getCurrentId());
            editor.commit();
        }
    }
}
