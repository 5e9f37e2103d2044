/*
 * Dialog button handler that answers a press of any button by calling the parent activity's
 * onBackPressed, ignoring which button it was.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

/**
 * 切断ダイアログリスナ
 *
 */
final class DisconnectedDialogListener implements DialogInterface.OnClickListener {
		
  final PhotoSettingActivity activity;
  
  DisconnectedDialogListener(PhotoSettingActivity parent) {
    activity = parent;
  }

	public void onClick(DialogInterface dialog, int button) {
		activity.onBackPressed();
	}
}
