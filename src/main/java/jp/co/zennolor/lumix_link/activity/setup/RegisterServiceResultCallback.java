/*
 * Turns a registration result for RegistServiceActivity into a handler message: success posts 19
 * carrying the message given at construction, while a false result or a non-zero error code posts
 * 20. RegistServiceHandler case 19 then closes the progress and passes that message on to login.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class RegisterServiceResultCallback implements ResultCallback {

    final RegistServiceActivity activity;
    private final Message message;
    
    RegisterServiceResultCallback(RegistServiceActivity activity, Message message) {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void onResult(Object succeeded, int error) {
        if(error == 0) {
            // succeeded is unboxed as a Boolean, so when error is 0 the result must be a non-null
            // Boolean.
            if((Boolean)succeeded) {
                activity.handler.sendMessage(activity.handler.obtainMessage(19, message));
            }
            else {
                // エラーなし 登録失敗
                activity.handler.sendMessage(activity.handler.obtainMessage(20));
            }
        }
        else {
            // エラー 登録失敗
            activity.handler.sendMessage(activity.handler.obtainMessage(20));
        }
    }
}
