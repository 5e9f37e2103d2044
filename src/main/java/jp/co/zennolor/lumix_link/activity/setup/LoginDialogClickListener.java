/*
 * Dialog button listener for the login activity. The positive button sends message 13 to the
 * activity's handler, carrying a fresh Message with code 10, zero arguments and no object; any
 * other button does nothing.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;

final class LoginDialogClickListener implements DialogInterface.OnClickListener
{
    final LoginActivity loginActivity;

    LoginDialogClickListener(LoginActivity loginActivity1)
    {
        loginActivity = loginActivity1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == YesNoDialog.positiveButtonId)
        {
            Message message = new Message();
            message.what = 10;
            message.arg1 = 0;
            message.arg2 = 0;
            message.obj = null;
            // The inner message travels as the outer message's obj, and the handler decides what
            // to do with it.
            loginActivity.handler.sendMessage(loginActivity.handler.obtainMessage(13, message));
        }
    }

}
