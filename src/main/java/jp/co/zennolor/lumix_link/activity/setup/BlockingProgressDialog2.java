/*
 * Progress dialog that consumes key code 84 and lets every other key go through normal dialog
 * dispatch; as a click listener it cancels itself on any click.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockingProgressDialog2 extends ProgressDialog implements DialogInterface.OnClickListener {
	// Swallows the search key.
	@Override
	public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == 84) {
			return true;
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancels whichever button or index was clicked, since `which` is ignored.
		this.cancel();
	}

	protected BlockingProgressDialog2() {
		super(null);
	}
}
