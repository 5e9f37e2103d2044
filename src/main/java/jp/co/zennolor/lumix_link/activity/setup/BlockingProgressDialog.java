/*
 * Shows a spinner with a message that the user cannot close with the back key or reach with the
 * search key, so it stays until code dismisses or cancels it. As a DialogInterface.OnClickListener
 * it cancels itself, so it can be attached to a dialog button.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockingProgressDialog extends ProgressDialog implements DialogInterface.OnClickListener {
    final EquipmentInfoActivity activity;
    
    public BlockingProgressDialog(EquipmentInfoActivity activity, Context context, CharSequence message) {
        super(context);
        
        this.activity = activity;
        
        this.setMessage(message);
        this.setIndeterminate(false);
        this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.setCancelable(false);
    }
    
    // Swallows the search key so it cannot interrupt the dialog.
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        final boolean result;
        
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        
        return result;
    }
    
    /**
     * Cancels this dialog whichever dialog or button fired the click.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.cancel();
    }
}
