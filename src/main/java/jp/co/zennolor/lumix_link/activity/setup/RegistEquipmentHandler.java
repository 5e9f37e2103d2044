/*
 * Runs the equipment registration screen as a chain of handler messages. 0 posts 16 with the list
 * step 7 inside; 16 requests user info with it; 17 and 1 hand a wrapped message to login; 7
 * requests the equipment list. 8 and 9 rebuild the shown list, 10 to 12 delete an entry and report
 * the result, and 13 to 15 manage the one wait dialog held in activity.listAdapter.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateItem;

final class RegistEquipmentHandler extends Handler
{

    final RegistEquipmentActivity activity;

    RegistEquipmentHandler( RegistEquipmentActivity registActivity )
    {
        super();

        activity = registActivity;
    }

    @Override
    public final void handleMessage(Message message) 
    {

        switch(message.what) 
        {
        // ログイン後に一覧取得(7)へ進む
        case 0:
            // A fresh Message is built because it is not sent here, only carried as the obj of
            // message 16.
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = 0;
            msg.arg2 = 0;
            msg.obj = null;
            activity.handler.sendMessage(activity.handler.obtainMessage(16, msg));
            return;

        case 1:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            Message smsg = (Message)message.obj;
            activity.login(smsg);
            return;

        case 2:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            Message lsmsg = (Message)message.obj;
            activity.handler.sendMessage(lsmsg);
            return;

        case 3:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            activity.showDialog(5);
            return;

        case 4:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            activity.notifyError();
            return;

        case 5:
        case 6:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            return;

        case 7:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            activity.requestEquipmentList();
            return;

        // 取得した機器一覧と追加用の項目で表示を更新する
        case 8:
        case 9:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            // The shown list is rebuilt from scratch: one entry for each pending item, then a
            // final add-equipment entry, so the list always ends with that entry, even when
            // pendingItems is null.
            activity.equipmentList.clear();
            if (activity.pendingItems != null)
            {
                for(int j = 0; j < activity.pendingItems.size(); j++)
                {
                    PicmateItem picmatemateitem = (PicmateItem)activity.pendingItems.get(j);
                    // j is both the index in pendingItems and the entry's position, since the list
                    // was just cleared.
                    activity.equipmentList.add(new AlbumInfo(picmatemateitem.getName(), String.valueOf(picmatemateitem.getSize()), "0", null, false, j));
                }

            }
            activity.equipmentList.add(new AlbumInfo(activity.getResources().getString(R.string.setup_picmate_add_equip), "0", "0", null, false, 0));
            activity.contentView.setItems(activity.equipmentList);
            // Message 4 then shows the wait dialog and calls notifyError.
            activity.handler.sendMessage(activity.handler.obtainMessage(4));
            return;

        case 10:
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
            AlbumInfo deleteinfo = (AlbumInfo)message.obj;
            // The entry's address string is parsed as the numeric id to delete; a non-numeric
            // address throws NumberFormatException.
            activity.deleteEquipment(Long.parseLong(deleteinfo.getAddress()));
            return;

        case 11:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            activity.handler.sendMessage(activity.handler.obtainMessage(4));
            // remove(int) drops the entry at selectedPosition, which must still point at the entry
            // chosen for deletion.
            activity.equipmentList.remove(activity.selectedPosition);
            activity.contentView.setItems(activity.equipmentList);
            return;

        case 12:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            activity.handler.sendMessage(activity.handler.obtainMessage(4));
            activity.showDialog(6);
            return;
            
        // 待機ダイアログ表示
        case 13:
            if(activity.listAdapter == null)
            {
            	// The activity serves as both owner and Context, and arg1 is the string resource
            	// for the text; the null check keeps repeated 13 messages from opening a second
            	// dialog.
            	activity.listAdapter = new EquipmentProgressDialog(activity, activity, activity.getText(message.arg1));
            	activity.listAdapter.show();
            }
            return;

        // 待機ダイアログ進捗更新
        case 14:
            if(activity.listAdapter != null)
            {
                activity.listAdapter.setProgress(message.arg1);
            }
            return;

        // 待機ダイアログ消去
        case 15:
            if(activity.listAdapter != null)
            {
                activity.listAdapter.dismiss();
                // Nulling the field lets the next 13 create a fresh dialog.
                activity.listAdapter = null;
            }
            return;
            
        case 16:
            // Unlike the other 13 posts, this one carries Boolean.FALSE as obj, which case 13 does
            // not read.
            activity.handler.sendMessage(activity.handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0, Boolean.FALSE));
            Message adddev= (Message)message.obj;
            activity.requestUserInfo(adddev);
            return;

        case 17:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            Message loginmsg = (Message)message.obj;
            activity.handler.sendMessage(activity.handler.obtainMessage(1, loginmsg));
            return;

        case 18:
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
            activity.showDialog(4);
            return;

        default:
            return;
        }
    }
}
