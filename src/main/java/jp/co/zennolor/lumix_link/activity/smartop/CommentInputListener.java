/*
 * On the dialog's confirm button, stores the typed text as the activity's current folder, resets
 * the input field and starts a Picmate send when a client exists.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.widget.LayoutEditText;

final class CommentInputListener implements DialogInterface.OnClickListener {
	final PlayModeActivity activity;
	private final LayoutEditText inputView;

	CommentInputListener(final PlayModeActivity activity, final LayoutEditText inputView) {
		this.activity = activity;
		this.inputView = inputView;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.currentFolder = inputView.getText().toString();
		// Clearing the text and restoring the hint leaves the field empty for the next entry.
		inputView.setText("");
		inputView.setHint(activity.getText(R.string.setup_picmate_title_comment_input).toString());
		// With no client, the folder is still stored but nothing is sent.
		if (activity.picmateClient != null) {
			activity.startPicmateSend(activity.picmateClient);
		}
	}
}
