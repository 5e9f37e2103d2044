/*
 * Maps a login outcome to picture jump handler messages. Code 0 with a true result posts 17
 * carrying the follow-up message, which the handler passes on toward login; any other outcome
 * posts 18, which builds the screen without logging in.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

// ログイン結果処理
final class PictureJumpLoginResultCallback implements ResultCallback {
    
    // ログイン成功時に送るメッセージ
    private final Message message;

    final PictureJumpSetupActivity activity;

    PictureJumpLoginResultCallback( PictureJumpSetupActivity setupActivity, Message nextMessage )
    {
        activity = setupActivity;
        message = nextMessage;
    }


    @Override
    public void onResult(Object result, int resultCode) {
        if (0 == resultCode) 
        {
            // With code 0 the result must be a non-null Boolean; a null throws on unboxing.
            if ((Boolean)result)
            {
                // LOGINに成功
                activity.handler.sendMessage(activity.handler.obtainMessage(17, message));
            }
            else
            {
                // LOGINに失敗
                activity.handler.sendMessage(activity.handler.obtainMessage(18));
            }

        } 
        else 
        {
            // LOGINに失敗
            activity.handler.sendMessage(activity.handler.obtainMessage(18));
        }
    }
}
