/*
 * On a true result it reports a connection with code 0. On false, and only while the owner still
 * has an activity reference, it asks the Wi-Fi helper to connect. It retries the search when that
 * call returns true, and in either case sends what value 8 to the owner's handler.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class PicmateCallback implements ResultCallback {

    final ConnectAction owner;

    PicmateCallback(ConnectAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result, int resultCode) {
        Boolean success = (Boolean) result;
        if (success.booleanValue()) {
            this.owner.notifyConnectResult(true, 0);
            return;
        }

        // A null activityRef ends the failure path with no retry and no handler message.
        if (this.owner.activityRef == null) {
            return;
        }

        if (this.owner.wifiHelper.connect(this.owner.activityRef)) {
            this.owner.retrySearch();
        }

        Handler mHandler = this.owner.handler;
        Message message = mHandler.obtainMessage();
        message.what = 8;
        mHandler.sendMessage(message);
    }
}
