/*
 * Progress dialog for the login activity that shows a message with a spinner and cannot be
 * dismissed with the back key. It also serves as a dialog button listener that cancels itself.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginProgressDialog extends ProgressDialog
    implements DialogInterface.OnClickListener
{

    final LoginActivity loginActivity;

    public LoginProgressDialog(LoginActivity loginactivity, Context context, CharSequence charsequence)
    {
        super(context);
        loginActivity = loginactivity;
        setMessage(charsequence);
        setIndeterminate(false);
        setProgressStyle(0);
        setCancelable(false);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyevent)
    {
        // The search key is swallowed while the dialog is shown
        if(keyevent.getKeyCode() == 84)
        {
            return true;
        } else
        {
            return super.dispatchKeyEvent(keyevent);
        }
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // cancel() still works although the dialog is not cancelable, and it fires any cancel
        // listener set on the dialog.
        cancel();
    }
}
