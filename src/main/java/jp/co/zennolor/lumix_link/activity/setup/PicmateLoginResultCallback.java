/*
 * Turns the outcome of a login request into messages for the settings activity's handler. A result
 * code of 0 with a true result posts 14, carrying the follow-up message given at construction; any
 * other outcome posts 15.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

// ログイン結果処理
final class PicmateLoginResultCallback implements ResultCallback {
    
    // ログイン成功時に送るメッセージ
    private final Message message;

    final PicmateSettingActivity activity;

    PicmateLoginResultCallback( PicmateSettingActivity settingActivity, Message nextMessage )
    {
        activity = settingActivity;
        message = nextMessage;
    }


    @Override
    public void onResult(Object result, int resultCode) {
        if (0 == resultCode) 
        {
            // With code 0 the result is unboxed from Boolean, so it must be a non-null Boolean or
            // the cast or unboxing throws.
            if ((Boolean)result)
            {
                // LOGINに成功
                activity.handler.sendMessage(activity.handler.obtainMessage(14, message));
            }
            else
            {
                // LOGINに失敗
                activity.handler.sendMessage(activity.handler.obtainMessage(15));
            }

        } 
        else 
        {
            // LOGINに失敗
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
        }
    }
}
