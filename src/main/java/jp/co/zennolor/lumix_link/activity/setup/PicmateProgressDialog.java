/*
 * A spinner-style wait dialog for the settings activity that the back key and outside touches
 * cannot cancel; it swallows the search key and cancels itself when used as a dialog button's
 * click listener.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

//待機Dialog画面処理
final class PicmateProgressDialog extends ProgressDialog implements DialogInterface.OnClickListener
{
    
    final PicmateSettingActivity activity;

    public PicmateProgressDialog(PicmateSettingActivity settingActivity, Context context, CharSequence message)
    {
        super(context);
        activity = settingActivity;
        setMessage(message);
        setIndeterminate(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Consuming the search key keeps it from acting while the dialog is up; every other key
        // gets default handling.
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
