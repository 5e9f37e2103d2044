/*
 * Turns a result code and a Boolean value into a message for the login activity's handler. Code 0
 * with true forwards the held message as message 14, and any other outcome sends message 15
 * without it.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class PicmateResultCallback2
    implements ResultCallback
{

    private final Message pendingMessage;
    final LoginActivity loginActivity;

    PicmateResultCallback2(LoginActivity loginactivity, Message message)
    {
        loginActivity = loginactivity;
        pendingMessage = message;
    }

    @Override
    public final void onResult(Object obj, int i)
    {
        if(i == 0)
        {
            // With code 0 the value must be a non-null Boolean, or the cast or unboxing throws.
            if(((Boolean)obj).booleanValue())
            {
                loginActivity.handler.sendMessage(loginActivity.handler.obtainMessage(14, pendingMessage));
                return;
            } else
            {
                loginActivity.handler.sendMessage(loginActivity.handler.obtainMessage(15));
                return;
            }
        } else
        {
            loginActivity.handler.sendMessage(loginActivity.handler.obtainMessage(15));
            return;
        }
    }
}
