/*
 * Applies, on the layout's Handler thread, the messages that SmartOpLayout.update and onAttach
 * post, writing the layout's shared index fields directly. Message 0 makes the item current.
 * Message 1 moves the focus and asks for a ten-position range. Message 2 loads one item into the
 * toolbar and shows it or requests it. Message 3 recentres the window; update posts it just before
 * message 2, so tryShow finds the item inside the window.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

final class SmartOpHandler implements Handler.Callback {
	final SmartOpLayout owner;

	SmartOpHandler(SmartOpLayout plizer) {
		this.owner = plizer;
	}

	@Override
	public final boolean handleMessage(Message message) {
		switch (message.what) {
		default:
			break;
		case 0:

			ContentItem item = (ContentItem) message.obj;
			this.owner.setCurrentContent(item);
			this.owner.currentContent = item;
			break;
		case 1:

			int arg1 = message.arg1;
			int arg2 = message.arg2;

			this.owner.focusId = arg1;
			this.owner.currentIndex = arg1;

			// A non-zero arg2 means backward, so the range ends at arg1: arg1 25 gives 15..25
			// backward and 25..35 forward.
			if (arg2 != 0) {

				int rangeFrom = Math.max(0, arg1 - 10);
				this.owner.loadRange(rangeFrom, arg1, arg2, arg1);
			} else {

				this.owner.loadRange(arg1, arg1 + 10, arg2, arg1);

			}
			break;
		case 2:

			ContentItem item1 = (ContentItem) message.obj;

			ArrayList arrayList = new ArrayList();
			arrayList.add(item1);
			// For this one-element list, findCurrentIndex gives 0 when the item's getHeight()
			// equals focusId, and -1 otherwise.
			this.owner.toolbar.requestLoadAt(arrayList,
					this.owner.findCurrentIndex(arrayList));

			SmartOpNavigator navigator = this.owner.navigator;
			if (item1 != null) {
				if (item1.getThumbnail() != null)
					navigator.tryShow(item1);
				else if (navigator.owner.listener != null)
					navigator.owner.listener.onContentRequested(item1);

			}
			break;
		case 3:
			int index = message.arg1;
			int direction = message.arg2;

			// Away from zero, both branches give index-2..index+1. Near zero they differ: index 1
			// gives 0..3 for direction 1 and 0..2 otherwise.
			if (direction == 1) {
				this.owner.windowStart = Math.max(0, index - 2);
				this.owner.windowEnd = (this.owner.windowStart + 3);
			} else {
				this.owner.windowEnd = (index + 1);
				this.owner.windowStart = Math.max(0, this.owner.windowEnd - 3);
			}
			this.owner.focusId = index;
			this.owner.currentIndex = index;
			break;
		}
		return false;
	}
}
