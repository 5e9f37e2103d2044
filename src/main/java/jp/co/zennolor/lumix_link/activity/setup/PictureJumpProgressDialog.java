/*
 * Wait dialog for the picture jump setup screen: a spinner that the back key and outside touches
 * cannot cancel. PictureJumpHandler keeps it in jumpController, creating it on message 13 and
 * dismissing it on 15.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

//待機Dialog画面処理
final class PictureJumpProgressDialog extends ProgressDialog implements DialogInterface.OnClickListener
{
    
    final PictureJumpSetupActivity activity;

    public PictureJumpProgressDialog(PictureJumpSetupActivity setupActivity, Context context, CharSequence message)
    {
        super(context);
        activity = setupActivity;
        setMessage(message);
        setIndeterminate(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The search key is consumed so it has no effect while waiting; other keys get default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
        {
            return true;
        } else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancel();
    }

}
