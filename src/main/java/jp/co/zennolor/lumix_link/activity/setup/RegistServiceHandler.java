/*
 * Drives the service registration screen as a message-code state machine on the activity's
 * handler. Codes 16 and 17 show and dismiss a single progress dialog; the other codes start a
 * request (user info, login, service list, registration, URL) or react to a result by posting
 * further codes, showing a dialog or updating the list. Every follow-up goes out with sendMessage,
 * so it runs after the current case returns, in posting order. The activity fields services,
 * serviceList, progressDialog and contentView are shared state read and written here.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateItem;

final class RegistServiceHandler extends Handler {

    final RegistServiceActivity activity;
    
    /**
     * ハンドラ処理を作成する
     * @param activity
     */
    RegistServiceHandler(RegistServiceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what) {
        case 0:
            {
                // メッセージ7を保留メッセージとしてリトライ処理に渡す
                Message message1 = new Message();
                message1.what = 7;
                message1.arg1 = 0;
                message1.arg2 = 0;
                message1.obj = null;
                activity.handler.sendMessage(activity.handler.obtainMessage(18,message1));
            }
            break;
        case 1:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(16,R.string.cmn_msg_just_a_moment,0));
                Message message1 = (Message)msg.obj;
                activity.login(message1);
            }
            break;
        case 2:
            {
                Message message1 = (Message)msg.obj;
                // Dismissing first and then sending the deferred message means that when that
                // message (for example code 7) posts 16, it finds no dialog and creates a new one.
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
                activity.handler.sendMessage(message1);
            }
            break;
        case 3:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
                activity.showDialog(1);
            }
            break;
        case 4:
            activity.handler.sendMessage(activity.handler.obtainMessage(16,R.string.cmn_msg_just_a_moment,0));
            activity.notifyError();
            break;
        case 5:
        case 6:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
            }
            break;
        case 7:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(16,R.string.cmn_msg_just_a_moment,0));
                activity.requestServiceList();
            }
            break;
        case 8:
            // 取得したサービスごとに状態確認を要求する
            activity.serviceList.clear();
            for(int i=0;i<activity.services.size();++i) {
                PicmateItem item = (PicmateItem)activity.services.get(i);
                // Example: with three services, three 10 messages are posted, each starting
                // registerService; the list is shown in case 11 once serviceList.size() equals 3.
                activity.handler.sendMessage(activity.handler.obtainMessage(10,item));
            }
            // With no services, no case 11 will ever arrive, so the progress is closed and the
            // empty list is shown here.
            if(activity.services.size() == 0) {
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
                activity.handler.sendMessage(activity.handler.obtainMessage(4));
                activity.contentView.setItems(activity.serviceList);
            }
            break;
        case 9:
            {
                // Failure cases 3, 9, 12, 15 and 20 each post 17 before showing their dialog ids
                // 1, 2, 3, 3 and 4.
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
                activity.showDialog(2);
            }
            break;
        case 10:
            {
                PicmateItem service = (PicmateItem)msg.obj;
                activity.handler.sendMessage(activity.handler.obtainMessage(16,R.string.cmn_msg_just_a_moment,0));
                activity.registerService(service);
            }
            break;
        case 11:
            {
                // 全サービスの結果が揃ったら一覧を更新する
                PendingRegistration equip = (PendingRegistration)msg.obj;
                activity.addRegisteredService(equip);
                // Checked after each result; only the result that makes the two sizes equal closes
                // the progress and shows the list.
                if (activity.services.size() == activity.serviceList.size()) {
                    activity.handler.sendMessage(activity.handler.obtainMessage(17));
                    activity.handler.sendMessage(activity.handler.obtainMessage(4));
                    activity.contentView.setItems(activity.serviceList);
                }
            }
            break;
        case 12:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
                activity.showDialog(3);
            }
            break;
        case 13:
            {
                PicmateItem service = (PicmateItem)msg.obj;
                activity.handler.sendMessage(activity.handler.obtainMessage(16,R.string.cmn_msg_just_a_moment,0));
                activity.requestServiceUrl(service);
            }
            break;
        case 14:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
                String url = (String)msg.obj;
                activity.openWebView(url);
            }
            break;
        case 15:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
                activity.handler.sendMessage(activity.handler.obtainMessage(4));
                activity.showDialog(3);
            }
            break;
        case 16:
            // プログレス表示
            if (activity.progressDialog == null) {
                // arg1 is a string resource id; obj is not read, so the Boolean sent by case 18
                // has no effect here.
                int resId = msg.arg1;
                activity.progressDialog = new RegistServiceProgressDialog(activity, activity, activity.getText(resId));
                activity.progressDialog.show();
            }
            break;
        case 17:
            // プログレス終了
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                // Set to null so that the next 16 creates a new dialog.
                activity.progressDialog = null;
            }
            break;
        case 18:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(16,R.string.cmn_msg_just_a_moment,0,Boolean.valueOf(false)));
                Message message1 = (Message)msg.obj;
                activity.requestUserInfo(message1);
            }
            break;
        case 19:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
                Message message1 = (Message)msg.obj;
                // The dialog is closed before case 1 posts 16 and shows it again for the login
                // step.
                activity.handler.sendMessage(activity.handler.obtainMessage(1,message1));
            }
            break;
        case 20:
            {
                activity.handler.sendMessage(activity.handler.obtainMessage(17));
                // Reached from RegisterServiceResultCallback when the call reports an error code
                // or a false result.
                activity.showDialog(4);
            }
            break;

        default:
            break;
        }
    }

}
