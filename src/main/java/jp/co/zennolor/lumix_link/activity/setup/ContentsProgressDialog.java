/*
 * Non-cancelable spinner dialog that shows a message and serves as the contents screen's loading
 * indicator.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class ContentsProgressDialog extends ProgressDialog implements DialogInterface.OnClickListener {
	final PicmateContentsViewActivity activity;
	
	public ContentsProgressDialog(PicmateContentsViewActivity activity, Context context, CharSequence message) {
		super(context);
		
		this.activity = activity;
		
		setMessage(message);
		setIndeterminate(false);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The back key does not close it; it goes away only through dismiss or cancel.
		setCancelable(false);
	}
	
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			/* ignore search key */
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		cancel();
	}
}
