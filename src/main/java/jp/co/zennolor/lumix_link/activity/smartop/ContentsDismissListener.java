/*
 * On dismissal of its dialog, resets the connect-by-activity-group flag to false when the
 * activity's popupPicker exists. When popupPicker is null it does nothing.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.utility.ConnectAction;

final class ContentsDismissListener
  implements DialogInterface.OnDismissListener {
  ContentsDismissListener(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
  final ContentsControlActivity activity;
  @Override
  public final void onDismiss(DialogInterface dialoginterface) {
	  if (activity.popupPicker != null) {
		  ConnectAction.setConnectByActivityGroup(false);
	  }
  }
}
