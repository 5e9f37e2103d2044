/*
 * Accepts the name field's current text when the dialog button is clicked by storing it in the
 * activity's currentName, the value that InvalidCharCancelListener later puts back into the field.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

/**
 * カメラ名称決定ダイアログリスナ
 *
 */
final class InvalidCharOkListener implements DialogInterface.OnClickListener {

	final NetworkSettingActivity activity;

	/**
	 * コンストラクタ
	 *
	 * @param parent 親アクティビティ
	 */
	InvalidCharOkListener(final NetworkSettingActivity parent) {
		activity = parent;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.currentName = activity.nameField.getText();
	}

}
