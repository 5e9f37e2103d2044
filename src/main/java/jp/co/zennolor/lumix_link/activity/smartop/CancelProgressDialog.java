/*
 * Horizontal progress dialog for a send, running from 0 to 100 with a single cancel button.
 * Pressing that button closes the dialog, disconnects the activity's session and clears its
 * sendTask.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.co.zennolor.lumix_link.activity.R;

final class CancelProgressDialog extends ProgressDialog implements
		DialogInterface.OnClickListener {
	final PicmateSendDetailActivity activity;

	public CancelProgressDialog(PicmateSendDetailActivity act, Context context,
			CharSequence message) {
		super(context);
		activity = act;
		this.setMessage(message);
		this.setIndeterminate(false);
		this.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.setMax(100);
		this.setProgress(0);
		// Not cancelable, so the back key and outside touches leave it open; the button is the
		// user's way out.
		this.setCancelable(false);
		this.setButton(activity.getString(R.string.cmn_btn_cancel),
				(android.content.DialogInterface.OnClickListener) this);
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// The search key is swallowed here, and every other key goes to normal dialog handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		cancel();
		activity.session.disconnect();
		activity.sendTask = null;
	}
}
