/*
 * Dialog button handler that dismisses the activity's notSupportedDialog, whichever dialog or
 * button index it receives.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener
{
    final QuickSetupActivity activity;
    
    OkClickListener(final QuickSetupActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.activity.notSupportedDialog.dismiss();
    }
}
