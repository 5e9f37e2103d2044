/*
 * Interface for a content source that fills a ContentItemList page by page given a path, page size
 * and offset, opens and closes against such a list, hands out its items and count, and drives
 * playback through TransferRequest sessions with an optional CameraInfo source; only fetchPage and
 * open declare LumixException.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.Collection;
import java.util.List;
import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.utility.MutableInt;

public interface CameraController {
	int compareItems(MutableInt pos1, MutableInt pos2);

	void clear();

	void setTitle(String title);

	void fetchPage(String path, int pageSize, int pageOffset, ContentItemList itemList, MutableInt total)
			throws LumixException;

	void setItems(List items);

	void setSource(CameraInfo cameraInfo);

	void play(TransferRequest session);

	void playFrom(TransferRequest session, CameraInfo cameraInfo);

	void setActive(TransferRequest session, boolean active);

	void open(ContentItemList itemList) throws LumixException;

	void close();

	Collection getItems();

	int getCount();

	void refresh();

	void resume();

	void release();
}
