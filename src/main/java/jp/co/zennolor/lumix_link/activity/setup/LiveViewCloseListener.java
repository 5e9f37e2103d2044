/*
 * Dialog button listener that, on any button, takes the live-view settings screen back as if the
 * back key had been pressed.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

final class LiveViewCloseListener implements DialogInterface.OnClickListener {
    final LiveViewSettingActivity activity;

    LiveViewCloseListener(LiveViewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int id) {
        activity.onBackPressed();
    }
}
