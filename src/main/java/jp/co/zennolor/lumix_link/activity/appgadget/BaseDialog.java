package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's plain dialogs (connection error, wait, recording timer): a Dialog with the
 * context's default dialog theme. Unlike ModalDialog it stays cancelable; subclasses that must
 * not close on back handle the key themselves.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}
}
