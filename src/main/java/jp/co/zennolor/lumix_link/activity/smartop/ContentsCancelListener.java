/*
 * When the dialog it is attached to is cancelled, clears the connect-by-activity-group flag, but
 * only if the activity's popupPicker is set; otherwise cancelling changes nothing.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.utility.ConnectAction;

final class ContentsCancelListener
  implements DialogInterface.OnCancelListener {
  ContentsCancelListener(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
final ContentsControlActivity activity;
  @Override
  public final void onCancel(DialogInterface dialoginterface) {
	  if (activity.popupPicker != null) {
		  ConnectAction.setConnectByActivityGroup(false);
	  }
  }
}
