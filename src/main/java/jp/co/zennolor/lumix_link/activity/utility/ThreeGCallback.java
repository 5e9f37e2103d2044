/*
 * Ends a 3G connection attempt. It cancels the owner's search timer and sets the connection type
 * to THREE_G whatever the outcome. It then sends what value 10 to the handler on a true result, or
 * 11 on false.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class ThreeGCallback implements ResultCallback {

    final ConnectAction owner;

    ThreeGCallback(ConnectAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result, int resultCode) {
        this.owner.cancelTimer(this.owner.searchTimer);
        ConnectAction action = this.owner;
        action.connectionType = NetworkType.THREE_G;
        final Handler handler = action.handler;
        Message message = handler.obtainMessage();
        // result must be a non-null Boolean, since it is cast and unboxed directly.
        if ((Boolean) result) {
            message.what = 10;
        } else {
            message.what = 11;
        }
        handler.sendMessage(message);
    }
}
