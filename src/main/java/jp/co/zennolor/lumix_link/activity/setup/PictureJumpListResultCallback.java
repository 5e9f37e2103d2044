/*
 * Stores the result of a list request in the setup activity's equipmentList. It posts 11 when a
 * non-null list arrives with code 0, and 12 otherwise.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

// 一覧取得結果処理
final class PictureJumpListResultCallback implements ResultCallback {

    final PictureJumpSetupActivity activity;

    PictureJumpListResultCallback( PictureJumpSetupActivity setupActivity )
    {
        activity = setupActivity;
    }


    @Override
    public void onResult(Object result, int resultCode) {
        
        // The field is cleared first, so after a failure equipmentList is null instead of an
        // earlier list.
        activity.equipmentList = null;
        if (0 == resultCode) 
        {
            // LIST取得できたため
            activity.equipmentList = (List) result;
            if( activity.equipmentList != null )
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(11));
            }
            else
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(12));
            }

        } 
        else 
        {
            activity.handler.sendMessage(activity.handler.obtainMessage(12));
        }
    }
}
