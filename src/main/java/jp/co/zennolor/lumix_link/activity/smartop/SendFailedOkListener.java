/*
 * On OK, sets browseKey to 1, restarts the parent activity with this activity's own intent, then
 * opens ContentsControlActivity with that same intent, now carrying Browsekey 1.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.content.Intent;

final class SendFailedOkListener implements android.content.DialogInterface.OnClickListener {

    final PlayModeActivity activity;

    SendFailedOkListener(PlayModeActivity playmodeactivity) {
        activity = playmodeactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // startParentActivity gets the intent before "Browsekey" is put. ReconnectChoiceListener puts
        // the extra first.
        Intent intent = activity.getIntent();
        // Set before the extra is written, so the contents screen always gets 1 from this button.
        activity.browseKey = 1;
        activity.startParentActivity(intent);
        intent.putExtra("Browsekey", activity.browseKey);
        activity.showScreenWithIntent(ContentsControlActivity.class, "ContentsControlActivity",
                intent);
    }
}
