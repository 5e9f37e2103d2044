/*
 * Progress dialog that treats key code 84 as handled without dispatching it; as a dialog click
 * listener it cancels itself for every click, whatever `which` is.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockingSpinnerDialog extends ProgressDialog implements android.content.DialogInterface.OnClickListener {
    // Swallows the search key.
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Every key other than 84 goes to the normal ProgressDialog dispatch.
        return keyEvent.getKeyCode() != 84 ? super.dispatchKeyEvent(keyEvent) : true;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.cancel();
    }

    protected BlockingSpinnerDialog() {
        super(null);
    }
}
