/*
 * Applies progress messages posted by TransferProgressDialog to its widgets, on the handler's
 * thread. Message what picks the update: percent only, percent with item count, reset and dismiss,
 * count only, or an item-loaded callback.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class ProgressMessageHandler implements Handler.Callback {

	final TransferProgressDialog dialog;

	ProgressMessageHandler(TransferProgressDialog owner) {
		dialog = owner;

	}

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		int cur = msg.arg1;

		switch (what) {

		case 0:
			dialog.progressBar.setProgress(cur);
			dialog.percentText.setText(Integer.toString(cur) + "%");
			break;
		case 1:

			// arg2 carries the item index, shown for example as "  3/10".
			dialog.currentIndex = msg.arg2;
			dialog.progressBar.setProgress(cur);
			dialog.percentText.setText(Integer.toString(cur) + "%");
			dialog.countText.setText("  " + dialog.currentIndex + "/"
					+ dialog.totalCount);

			break;
		case 2:

			dialog.currentIndex = msg.arg2;
			dialog.progressBar.setProgress(cur);
			dialog.percentText.setText(Integer.toString(cur) + "%");
			dialog.countText.setText("  " + dialog.currentIndex + "/"
					+ dialog.totalCount);

			break;
		case 3:

			dialog.progressBar.setProgress(0);
			dialog.dismiss();
			break;
		case 5:
			// Here arg1, not arg2, carries the index.
			dialog.currentIndex = msg.arg1;
			dialog.countText.setText("  " + dialog.currentIndex + "/"
					+ dialog.totalCount);
			break;
		case 6:
			if (dialog.callback != null) {
				ContentItem item = (ContentItem) msg.obj;
				dialog.callback.onItemLoaded(item);
			}
			// Advances the index but caps it at the total, so 10 of 10 stays 10; the count label
			// is not redrawn here.
			if (dialog.currentIndex + 1 > dialog.totalCount)
				dialog.currentIndex = dialog.totalCount;
			else
				dialog.currentIndex++;
			break;

		default:
			break;
		}

		// Returning false lets Handler.handleMessage run too, and the plain Handler in the dialog
		// leaves that empty.
		return false;
	}
}
