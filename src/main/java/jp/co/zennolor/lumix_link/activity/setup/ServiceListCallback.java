/*
 * Stores the service list result in the activity's services field and posts message 8 when error
 * is 0, or message 9 otherwise; RegistServiceHandler case 8 then sends one registration request
 * per service.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class ServiceListCallback implements ResultCallback {

    final RegistServiceActivity activity;
    
    ServiceListCallback(RegistServiceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onResult(Object result, int error) {
        activity.services = null;
        if(error == 0) {
            activity.services = (List)result;
            activity.handler.sendMessage(activity.handler.obtainMessage(8));
        }
        else {
            // エラーメッセージ
            activity.handler.sendMessage(activity.handler.obtainMessage(9));
        }
    }
}
