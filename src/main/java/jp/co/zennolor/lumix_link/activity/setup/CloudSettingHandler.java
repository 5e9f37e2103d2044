/*
 * Drives the cloud settings screen as a message-code state machine on the thread whose Looper was
 * current when it was built. Codes 24, 25 and 26 own the shared progressDialog: 24 shows one only
 * if none exists, 25 updates it, and 26 dismisses and clears it. Most other codes post 24, 26 or 4
 * to the activity's handler and then start a static CloudSettingActivity operation or show a
 * numbered dialog. Message obj must be a Message for codes 1, 2, 21 and 22, and a Boolean for 7,
 * 8, 11, 24 and 27.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;

final class CloudSettingHandler extends Handler
{
  final CloudSettingActivity activity;

  CloudSettingHandler(CloudSettingActivity paramCloudSettingActivity)
  {
    super();
    this.activity = paramCloudSettingActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
    {
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(24, R.string.cmn_msg_just_a_moment, 0, Boolean.valueOf(false)));
      Message localMessage = (Message)paramMessage.obj;
      CloudSettingActivity.sendAccount(this.activity, localMessage);
      break;
    }
    // Re-posts the wrapped Message as it is, so its own what and args decide the next step.
    case 2:
    {
      Message localMessage = (Message)paramMessage.obj;
      this.activity.handler.sendMessage(localMessage);
      break;
    }
    case 3:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(26));
      this.activity.showDialog(1);
      break;
    // Code 4 shows the wait dialog and calls notifyCanceled; many result cases below post it.
    case 4:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(24, R.string.cmn_msg_just_a_moment, 0, Boolean.valueOf(false)));
      CloudSettingActivity.notifyCanceled(this.activity);
      break;
    case 5:
    case 6:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(26));
      break;
    case 7:
    {
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(24, R.string.cmn_msg_just_a_moment, 0, Boolean.valueOf(false)));
      Boolean localBoolean = (Boolean)paramMessage.obj;
      CloudSettingActivity.sendCloudEnable(this.activity, localBoolean);
      break;
    }
    // Stores the reported enable state, refreshes the preference screen from it, and persists it
    // under CloudEnable. commit writes synchronously before returning.
    case 8:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.cloudEnabled = (Boolean)paramMessage.obj;
      this.activity.updateCloudPrefs();
      this.activity.prefs.edit().putBoolean("CloudEnable", this.activity.cloudEnabled).commit();
      break;
    case 9:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.showDialog(2);
      break;
    case 10:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(24, R.string.cmn_msg_just_a_moment, 0, Boolean.valueOf(false)));
      CloudSettingActivity.checkCloudState(this.activity);
      break;
    // If true, dismisses progress and asks about updating through a YesNoDialog answered by
    // UpdateDialogListener; if false, posts 4 and shows dialog 7.
    case 11:
      if (((Boolean)paramMessage.obj).booleanValue())
      {
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(26));
        YesNoDialog localYesNoDialog = new YesNoDialog(this.activity);
        localYesNoDialog.setMessage(this.activity.getText(R.string.cloud_msg_update));
        localYesNoDialog.setClickListener(new UpdateDialogListener(this));
        localYesNoDialog.show();
        break;
      }
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.showDialog(7);
      break;
    case 12:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.showDialog(3);
      break;
    // true gives the progress dialog a cancel button whose click posts 15. If a dialog from code
    // 24 is already open, it is kept with its old text, because 24 never replaces one.
    case 13:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(24, R.string.msg_now_cloud_downloading, 0, Boolean.valueOf(true)));
      CloudSettingActivity.startCloudUpdate(this.activity);
      break;
    // Closes a cancel confirmation still open from case 15 before reporting the result; case 17
    // does the same.
    case 14:
      if (this.activity.confirmDialog != null)
      {
        this.activity.confirmDialog.dismiss();
        this.activity.confirmDialog = null;
      }
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.showDialog(4);
      break;
    // Hides progress and asks whether to cancel. The dialog is kept in confirmDialog so that cases
    // 14 and 17 can close it.
    case 15:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(26));
      this.activity.confirmDialog = new YesNoDialog(this.activity);
      this.activity.confirmDialog.setMessage(this.activity.getText(R.string.cloud_msg_cancel));
      this.activity.confirmDialog.setClickListener(new DownloadDialogListener(this));
      this.activity.confirmDialog.show();
      break;
    case 16:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.showDialog(5);
      break;
    case 17:
      if (this.activity.confirmDialog != null)
      {
        this.activity.confirmDialog.dismiss();
        this.activity.confirmDialog = null;
      }
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.showDialog(6);
      break;
    case 18:
      CloudSettingActivity.cancelCloudUpdate(this.activity);
      break;
    // Both codes fold into 16, which shows dialog 5.
    case 19:
    case 20:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(16));
      break;
    case 21:
    {
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(24, R.string.cmn_msg_just_a_moment, 0, Boolean.valueOf(false)));
      Message localMessage = (Message)paramMessage.obj;
      CloudSettingActivity.requestCloudInfo(this.activity, localMessage);
      break;
    }
    case 22:
    {
      Message localMessage = (Message)paramMessage.obj;
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, localMessage));
      break;
    }
    case 23:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(26));
      this.activity.showDialog(8);
      break;
    // arg1 is a string resource id and obj chooses the cancel button. A request while a dialog
    // exists is ignored: for example, 24 with the downloading text after a "just a moment" dialog
    // leaves the first text showing.
    case 24:
      if (this.activity.progressDialog == null)
      {
        Boolean localBoolean = (Boolean)paramMessage.obj;
        int arg1 = paramMessage.arg1;
        this.activity.progressDialog = new CloudProgressDialog(this.activity, this.activity, this.activity.getText(arg1), localBoolean);
        this.activity.progressDialog.show();
      }
      break;
    // Progress values that arrive after the dialog is dismissed are dropped.
    case 25:
      if (this.activity.progressDialog != null)
      {
        this.activity.progressDialog.setProgress(paramMessage.arg1);
      }
      break;
    case 26:
      if (this.activity.progressDialog != null)
      {
        this.activity.progressDialog.dismiss();
        this.activity.progressDialog = null;
      }
      break;
    // A false result does nothing, leaving any open progress dialog as it is.
    case 27:
      if (((Boolean)paramMessage.obj).booleanValue())
      {
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(24, R.string.cmn_msg_just_a_moment, 0, Boolean.valueOf(false)));
        CloudSettingActivity.syncCloud(this.activity);
      }
      break;
    // Cases 28 and 29 uncheck the auto-sync preference; case 30 checks it and stores the current
    // time in milliseconds under CloudAutoSync.
    case 28:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.showDialog(9);
      this.activity.autoSyncPref.setChecked(false);
      break;
    case 29:
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.showDialog(10);
      this.activity.autoSyncPref.setChecked(false);
      break;
    case 30:
    {
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4));
      this.activity.showDialog(11);
      this.activity.showDialog(12);
      this.activity.autoSyncPref.setChecked(true);
      long l = System.currentTimeMillis();
      this.activity.prefs.edit().putLong("CloudAutoSync", l).commit();
      break;
    }
    default:
      break;
    }
  }
}
