/*
 * Turns a registration result for RegistEquipmentActivity into a handler message: success posts 17
 * carrying the message given at construction, while a false result or a non-zero error code posts
 * 18.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class RegisterResultCallback implements ResultCallback {

    final RegistEquipmentActivity activity;
    private final Message message;
    
    RegisterResultCallback(RegistEquipmentActivity activity, Message message) {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void onResult(Object succeeded, int error) {
        if(error == 0) {
            // succeeded is unboxed as a Boolean, so when error is 0 the result must be a non-null
            // Boolean.
            if((Boolean)succeeded) {
                activity.handler.sendMessage(activity.handler.obtainMessage(17, message));
            }
            else {
                // エラーなし 登録失敗
                activity.handler.sendMessage(activity.handler.obtainMessage(18));
            }
        }
        else {
            // エラー 登録失敗
            activity.handler.sendMessage(activity.handler.obtainMessage(18));
        }
    }
}
