/*
 * Receives the equipment list result, stores it in the activity's pendingItems and posts message 8
 * to the activity handler when a non-null list arrived, or message 9 on a non-zero error code or a
 * null result.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

final class EquipmentListCallback implements ResultCallback {

    final RegistEquipmentActivity activity;
    
    EquipmentListCallback(RegistEquipmentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onResult(Object result, int error) {
        // Cleared first so that a failed call leaves no earlier list behind.
        activity.pendingItems = null;
        if(error == 0) {
            activity.pendingItems = (List)result;
            if(activity.pendingItems!=null) {
                activity.handler.sendMessage(activity.handler.obtainMessage(8));
            }
            else {
                activity.handler.sendMessage(activity.handler.obtainMessage(9));
            }
        }
        else {
            // エラーメッセージ
            activity.handler.sendMessage(activity.handler.obtainMessage(9));
        }
    }
}
