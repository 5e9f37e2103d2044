/*
 * Resets the activity's name field, both its text and its summary, when the dialog button is
 * clicked: to the last name kept in currentName, or to the device model when no name is kept.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

/**
 * カメラ名称リセットダイアログリスナ
 *
 */
final class InvalidCharCancelListener implements DialogInterface.OnClickListener {

	final NetworkSettingActivity activity;

	/**
	 * コンストラクタ
	 *
	 * @param parent 親アクティビティ
	 */
	InvalidCharCancelListener(final NetworkSettingActivity parent) {
		activity = parent;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (activity.currentName != null) {
			activity.nameField.setText(activity.currentName);
			activity.nameField.setSummary(activity.currentName);
		} else {
			// With no kept name, the device's model name fills both the text and the summary.
			activity.nameField.setText(android.os.Build.MODEL);
			activity.nameField.setSummary(android.os.Build.MODEL);
		}
	}

}
