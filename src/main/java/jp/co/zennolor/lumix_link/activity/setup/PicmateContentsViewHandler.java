/*
 * Runs the contents screen as a message-driven sequence on the handler's thread: callbacks post
 * result codes here, and each case updates the activity's shared fields (contents, contentIndex,
 * contentList, pendingItems, contentsHolder, fetching) and posts the next step back to the same
 * handler. Items are built one file at a time: 8 takes the file at contentIndex and posts 10 to
 * fetch it, and each finished item (11 or 12) posts 8 again. Deletions also run one at a time,
 * with 14 removing one item and posting 13 for the next pending one. Codes 20 and 21 show and hide
 * the single loading dialog.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateFile;

final class PicmateContentsViewHandler extends Handler {
	final PicmateContentsViewActivity activity;
	
	PicmateContentsViewHandler(PicmateContentsViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			// This what-7 message rides in obj to case 22, which passes it to requestContentList.
			Message upmsg = new Message();
			upmsg.what = 7;
			upmsg.arg1 = 0;
			upmsg.arg2 = 0;
			upmsg.obj = null;
			activity.handler.sendMessage(activity.handler.obtainMessage(22 /* WEBAPI_SHOW_WARNING */, upmsg));
			break;
		case 1:
			activity.handler.sendMessage(activity.handler.obtainMessage(20 /* SHOW_LOADING */, R.string.cmn_msg_just_a_moment, 0));
			Message msgServiceLogin = (Message) msg.obj;
			activity.login(msgServiceLogin);
			break;
			
		case 2:
			activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
			Message serviceAuthentiMsg = (Message) msg.obj;
			// The carried message is re-posted unchanged, so its own what decides the next case.
			activity.handler.sendMessage(serviceAuthentiMsg);
			break;
			
		case 3:
			activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
			activity.showDialog(1);
			break;
			
		case 4:
			activity.handler.sendMessage(activity.handler.obtainMessage(20 /* SHOW_LOADING */, R.string.cmn_msg_just_a_moment, 0));
			activity.requestUpdate();
			break;
			
		case 5:
		case 6:
			activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
			break;
		
		case 7:
			activity.handler.sendMessage(activity.handler.obtainMessage(20 /* SHOW_LOADING */, R.string.cmn_msg_just_a_moment, 0));
			activity.requestStatus();
			break;
		case 8:
			// The loading dialog is dismissed directly here rather than through 21.
			if (activity.contentsHolder != null) {
				activity.contentsHolder.dismiss();
				activity.contentsHolder = null;
			}
			
			if (activity.contents != null) {
				// contentIndex counts files already requested; e.g. with three files and index 0
				// this posts 10 for the first file and leaves index 1, while at index 3 nothing is
				// posted.
				if (activity.contentIndex <= activity.contents.size() - 1) {
					PicmateFile file = (PicmateFile) activity.contents.get(activity.contentIndex);
					activity.handler.sendMessage(activity.handler.obtainMessage(10, file));
				}
				
				// An empty result publishes contentList as it stands and resets the index.
				if (activity.contents.isEmpty()) {
					activity.contentsView.setItems(activity.contentList);
					activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
					activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_CONTENT_LIST */));
					activity.contentIndex = 0;
				}
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
				activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_CONTENT_LIST */));
			}
			
			// Runs on every path through this case, including right after the reset above.
			activity.contentIndex++;
			
			break;
		case 9:
			activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
			activity.showDialog(2);
			activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_CONTENT_LIST */));
			break;
		case 10:
			// A fetch request is dropped while activity.fetching is true.
			if (activity.fetching == false) {
				PicmateFile item = (PicmateFile) msg.obj;
				activity.requestContent(item);
			}
			break;
		case 11:
		case 12:
			// Posting 8 first still works because it is handled only after this case returns, when
			// the new item is already in contentList.
			activity.handler.sendMessage(activity.handler.obtainMessage(8, null));
			
			ContentsItem item = (ContentsItem) msg.obj;
			activity.contentList.add(item);
			activity.contentsView.setItems(activity.contentList);
			
			// Loading ends once every file has an item, e.g. three files and contentList size 3,
			// or right away when fetching is set.
			if (activity.contents != null && (activity.contentList.size() == activity.contents.size() || activity.fetching)) {
				activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
				activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_CONTENT_LIST */));
			}
			
			break;
			
		case 13:
			// Case 20 reads only arg1, so the Boolean in obj has no effect there.
			activity.handler.sendMessage(activity.handler.obtainMessage(20 /* SHOW_LOADING */, R.string.cmn_msg_just_a_moment, 0, Boolean.valueOf(false)));
			
			ContentsItem cItem = (ContentsItem) msg.obj;
			activity.openItem(cItem);
			
			break;
		case 14:
			ContentsItem cItem0 = (ContentsItem) msg.obj;
			activity.contentList.remove(cItem0);
			activity.contentsView.setItems(activity.contentList);
			
			// With no deletions left, the fetching state is cleared and 8 resumes item building.
			if (activity.pendingItems.isEmpty() == true) {
				activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
				activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_CONTENT_LIST */));
				activity.clearFetching();
				activity.handler.sendMessage(activity.handler.obtainMessage(8, null));
			} else {
				// remove(0) takes pending items in list order, one per message.
				ContentsItem ci = (ContentsItem) activity.pendingItems.remove(0);
				activity.handler.sendMessage(activity.handler.obtainMessage(13, ci));
			}
			break;
			
		case 15:
			activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
			activity.showDialog(4);
			activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_CONTENT_LIST */));
			break;
			
		case 16:
			activity.handler.sendMessage(activity.handler.obtainMessage(20 /* SHOW_LOADING */, R.string.cmn_msg_just_a_moment, 0));
			ContentsItem cItem1 = (ContentsItem) msg.obj;
			activity.requestContentDetail(cItem1.getSource());
			break;
			
		case 17:
			activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
			
			Bitmap bmp = (Bitmap) msg.obj;
			// The image is drawn through 19 so it runs after the 21 queued just before has hidden
			// the loading dialog.
			activity.handler.sendMessage(activity.handler.obtainMessage(19 /* DRAW_IMAGE */, bmp));
			activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_CONTENT_LIST */));
			break;
			
		case 18:
			activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
			activity.showDialog(3);
			activity.handler.sendMessage(activity.handler.obtainMessage(4 /* SERVICE_METHOD_CONTENT_LIST */));
			break;
			
		case 19:
			activity.showContentView((Bitmap) msg.obj);
			break;
			
		case 20: // SHOW_LOADING
			// Only one loading dialog exists at a time; a show request while one is up is ignored,
			// including its message text.
			if (activity.contentsHolder == null) {
				int resId = msg.arg1;
				// arg1 carries a string resource id.
				activity.contentsHolder = new ContentsProgressDialog(activity, activity, activity.getText(resId));
				activity.contentsHolder.show();
			}
			break;
		case 21: // HIDE_LOADING
			if (activity.contentsHolder != null) {
				activity.contentsHolder.dismiss();
				activity.contentsHolder = null;
			}
			break;
		case 22: // WEBAPI_ALERT
			Message bodyMessage = (Message) msg.obj;
			activity.requestContentList(bodyMessage);
			break;
		case 23:
			Message msgUserMigration = (Message) msg.obj;
			// Re-posts the carried message under 1, which shows loading and hands it to login.
			activity.handler.sendMessage(activity.handler.obtainMessage(1 /* SERVICE_METHOD_SERVICE_LOGIN */, msgUserMigration));
			break;
		case 24:
			activity.handler.sendMessage(activity.handler.obtainMessage(21 /* HIDE_LOADING */));
			activity.showDialog(5);
			break;
		}
		
	}

}
