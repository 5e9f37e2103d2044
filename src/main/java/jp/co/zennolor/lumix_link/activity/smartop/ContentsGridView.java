package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;
import jp.co.zennolor.lumix_link.activity.widget.ParamLinearLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.RelatableGridView;

/**
 * The Class ContentsGridView.
 */
public final class ContentsGridView extends RelativeLayout implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewModeBarListener {

	/** The buffering window size. */
	private static int sWindowSize = 30;

	/** The grid listener. */
	private ContentsActionListener gridListener;

	/** The grid view. */
	RelatableGridView gridView;

	/** The adapter. */
	ContentsGridAdapter adapter;

	/** The item width. */
	int itemWidth;

	/** The item height. */
	int itemHeight;

	/** The progress container. */
	private ParamLinearLayout progressContainer;

	/** The title bar. */
	private PictureInfoView titleBar;

	/** The toolbar. */
	private ViewModeBar toolbar;

	/** The compact layout. */
	boolean compactLayout = false;

	/** The item map. */
	private HashMap itemMap = new LinkedHashMap();

	/** The first index of the loaded thumbnail range. */
	private int mStartThumnail = 0;

	/** The last index of the loaded thumbnail range. */
	private int mEndThumnail = 0;

	/** The previous first index of the loaded range. */
	private int mprvFPos = -1;

	/** The previous last index of the loaded range. */
	private int mprvLastPos = -1;

	/** The position of the next thumbnail request. */
	private int mThumPos = -1;

	/** The content count. */
	int contentCount = 0;

	/** The browsing finished. */
	private boolean browsingFinished = false;

	/** The selected pos. */
	int selectedPos = -1;

	/** The m columns. */
	private int mColumns = 10;

	/** The m rows. */
	private int mRows = 0;

	/** The view mode. */
	int viewMode = 1;

	/** The req. */
	private boolean req = false;

	/** The screen size. */
	private double screenSize = 0;

	/** The vertical spacing. */
	private int verticalSpacing = 0;

	/** The reserved z. */
	private int reservedZ = 0;

	/** The window factor. */
	private int windowFactor = 8;

	/** The m adapter state. */
	private int mAdapterState = 0;

	/** The can update thumn. */
	private boolean canUpdateThumn = false;

	/** The is range browsing. */
	private boolean isRangeBrowsing = true;

	/** The header height. */
	private int headerHeight = 0;

	/** The is single touch. */
	boolean isSingleTouch = false;

	/** The mStart th. */
	private int mStartTh = 0;

	/** The mEnd th. */
	private int mEndTh = 0;

	/** The m start browser. */
	private int mStartBrowser = 0;

	/** The m end browser. */
	private int mEndBrowser = 0;

	/** The mode. */
	private int mMode = 1;

	/** The reduce space. */
	private boolean reduceSpace = false;

	/** The view handler. */
	private Handler viewHandler = new Handler();

	/** The m selection. */
	private List mSelection = new LinkedList();

	/** The num of selection item. */
	private int mNumOfSelectionItem = 10;

	/** The scrolltarget req pos. */
	private int scrolltargetReqPos = 0;

	/** The rep. */
	private boolean rep = true;

	/** The last first pos. */
	private int lastFirstPos = 0;

	/** The scroll max. */
	private int scrollMax = 0;

	/** The scroll first. */
	private int scrollFirst = -1;

	/** The mStart view. */
	private int mStartView = 0;

	/** The mEnd view. */
	private int mEndView = 0;

	boolean scrollListener = true;

	/** The last requested scroll position. */
	private int lastRequestPos = -1;

	/** The end th index. */
	private int endThIndex = 0;

	/** The end req th. */
	private int endReqTh = 0;

	/** The cell height. */
	private int cellHeight = 0;

	/** The scro state. */
	private int scroState = 2;

	/** The scroll mode. */
	private int scrollMode = 1;

	/** The m adapter request state. */
	private int mAdapterRequestState = 0;

	/** The number of items on one screen. */
	private int pageSize = 0;

	/** The request index queue. */
	private BlockingQueue requestIndexQueue = new LinkedBlockingQueue();

	/** The temp thumnail start. */
	private int tempthumnailStart = 0;

	/** The temp thumnail end. */
	private int tempthumnailEnd = 0;

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new contents grid view.
	 *
	 * @param context the context
	 */
	public ContentsGridView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Removes the items.
	 *
	 * @param fpos the fpos
	 * @param lpos the lpos
	 */
	private void removeItems(int fpos, int lpos) {
		
		if(fpos < 0 || lpos < 0)
		   return;
		
		int removeIndex;
		ContentsItemHolder item;
		
		// Both bounds are inclusive. Selected items leave the map but keep their data, since
		// mSelection still holds them.
		for (removeIndex = fpos; removeIndex <= lpos; removeIndex++) {
			item = (ContentsItemHolder) itemMap.remove(Integer.valueOf(removeIndex));
			if(item != null){
				// Selected items are kept
				if(mSelection.contains(item.getItem())){}
				//Release item information if it is removed from the management map
				else {
					item.getItem().release();
					item.getItem().recycleThumbnail();
					adapter.notifyDataSetChanged();
				}
			}
		}
		DebugLog.verbose("ContentsGridViewFinish","Comp Remove Item !! ItemMap.size=>"+itemMap.size());
	}

	/**
	 * Enqueue.
	 *
	 * @param index the index
	 */
	private void enqueue(IndexHolder index) {

		try {
			// The queue is unbounded, so put does not wait. An interrupt only drops this entry.
			requestIndexQueue.put(index);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks if the item is selected.
	 *
	 * @param view the view
	 * @param item the item
	 * @return true, if is selected
	 */
	static boolean isItemSelected(ContentsGridView view, ContentItem item) {
		return view.isSelected(item);
	}

	/**
	 * Update grid.
	 *
	 * @param start the start
	 * @param end the end
	 */
	private void updateGrid(int start, int end) {
		
		// While a browse request is outstanding (req is set in processQueue and cleared in
		// onFinish or reset), new ranges are dropped, not queued.
		if(req) {
			DebugLog.error("ContentsGridView","updateGrid Request is cancelled");
			return;
		}
		
		if(start < 0){
			// A negative start loads only the first page and detaches the scroll listener. mEndTh
			// = pageSize is one past the last requested index.
			enqueueRange(0, pageSize - 1);
			canUpdateThumn = true;
			mStartTh = 0;
			mEndTh = pageSize;
			mStartBrowser = 0;
			mEndBrowser = pageSize;
			if (!req && mAdapterState == 0) {
				canUpdateThumn = false;
				processQueue();
			}
			gridView.setOnScrollListener(null);
		}else{

			// A range equal to the loaded one is not requested again. 0..0 is let through because
			// it is the state after reset, when nothing is loaded.
			if (start == mStartThumnail && end == mEndThumnail && (start != 0 || end != 0))
				return;

			// Snap start down to the first index of its page. With pageSize 12 and start 30: s =
			// 24, e = 35, nextST..nextET = 36..47, prevST..prevET = 48..59 (the page after that),
			// prevSTbak..prevETbak = 12..23 and prevSTbakTemp..prevETbakTemp = 0..11. pageSize
			// must already be set by updateLayout, or the modulo divides by zero.
			int s = start - (start % pageSize);
			int e = s + (pageSize - 1);

			scrolltargetReqPos = start;
			int nextST = e + 1;
			int nextET = nextST + (pageSize - 1);
			int prevST = nextET + 1;
			int prevET = prevST + (pageSize - 1);
			int prevSTbak = s - 1 - (pageSize - 1);
			int prevETbak = prevSTbak + (pageSize - 1);
			int prevSTbakTemp = prevSTbak - 1 - (pageSize - 1);
			int prevETbakTemp = (pageSize - 1) + prevSTbakTemp;

			// Requests left over from the previous scroll position are discarded, so only ranges
			// around the new position are served.
			if (!requestIndexQueue.isEmpty()) {
				requestIndexQueue.clear();
			}

			if (scrollMode == 1) {
				if (isRangeBrowsing) {
					// Forward with range browsing: start one page back (or at s on the first page)
					// and browse sWindowSize items. With pageSize 12 and sWindowSize 96, s = 24
					// gives 12..108.
					if (prevSTbak < 0)
						prevSTbak = s;

					mStartTh = prevSTbak;
					mEndTh = prevET;
					mStartBrowser = prevSTbak;
					mEndBrowser = mStartBrowser + sWindowSize;
					enqueueRange(mStartBrowser, mEndBrowser);
				} else {
					enqueueRange(s, e);
					enqueueRange(nextST, nextET);
					enqueueRange(prevST, prevET);
					enqueueRange(prevSTbak, prevETbak);
				}
				// If a thumbnail request is still running, canUpdateThumn stays set and
				// onThumbnailSet starts the queue when its reply arrives. If idle, the queue
				// starts now.
				canUpdateThumn = true;
				if (!req && mAdapterState == 0) {
					canUpdateThumn = false;
					processQueue();
				}
			} else {
				if (isRangeBrowsing) {
					// Backward keeps up to two pages behind s: prevSTbakTemp if it is not
					// negative, else one page back, else s itself.
					if (prevSTbakTemp >= 0)
						prevSTbak = prevSTbakTemp;
					else if (prevSTbak < 0)
						prevSTbak = s;

					mStartTh = prevSTbak;
					mEndTh = nextET;
					mStartBrowser = prevSTbak;
					mEndBrowser = mStartBrowser + sWindowSize;
					enqueueRange(mStartBrowser, mEndBrowser);
				} else {
					enqueueRange(s, (e * 3));
					enqueueRange(prevSTbak, prevETbak);
					enqueueRange(prevSTbakTemp, prevETbakTemp);
					enqueueRange(nextST, nextET);
				}
				canUpdateThumn = true;
				if (!req && mAdapterState == 0) {
					canUpdateThumn = false;
					processQueue();
				}
			}

			DebugLog.verbose("ContentsGridView", " Update Grid mThumPos=> "+ mThumPos);
		}
	}

	/**
	 * Finds the next item whose thumbnail still has to be requested.
	 *
	 * @param itemContices the item contices
	 * @return the contents item holder
	 */
	private ContentsItemHolder findNextItem(ContentItem itemContices) {
		// getHeight is used throughout this class as the item's grid index and the itemMap key.
		int index = itemContices.getHeight() + 1;
		ContentsItemHolder item = (ContentsItemHolder) getItem(index);

		if (item == null) {
			return null;
		}

		// Skip items that already have a thumbnail or are marked
		while ((itemContices.getThumbnail() != null || item.getSelected()) && index <= mEndTh) {
			item = (ContentsItemHolder) getItem(index);
			if (item == null) {
				return null;
			}
			itemContices = item.getItem();
			if (canUpdateThumn) {
				return null;
			}
			index++;
		}

		// Reaching mEndTh with a thumbnail still present means nothing is left to request.
		if (itemContices.getThumbnail() != null) {
			item = null;
		}
		return item;
	}

	/**
	 * Enqueue range.
	 *
	 * @param start the start
	 * @param end the end
	 */
	private void enqueueRange(int start, int end) {

		IndexHolder current = null;

		// Ranges with a negative bound, such as pages before index 0, are skipped.
		if(start < 0 || end < 0)
			return;
		
		if (isRangeBrowsing) {

			// A column 1 entry is a browse request for index..row, a column 0 entry a thumbnail
			// request. Each browse entry is queued before its thumbnail entries, so the contents
			// exist by the time their thumbnails are asked for. 0..0 in
			// mStartThumnail/mEndThumnail means nothing is loaded yet.
			if (mStartThumnail == 0 && mEndThumnail == 0) {
				current = IndexHolder.obtain();
				current.column = 1;
				current.index = start;
				current.row = end;
				enqueue(current);

				current = IndexHolder.obtain();
				current.column = 0;
				current.index = start;
				// The first thumbnail entry runs from start up to just before the scroll target,
				// never below 0.
				int rowIndexTemp = scrolltargetReqPos - 1;
				current.row = Math.max(0, rowIndexTemp);
				enqueue(current);
			} else if (start >= mStartThumnail && start <= mEndThumnail
					&& end > mEndThumnail) {
				// The new range overlaps the loaded one and runs past its end, so only
				// mEndThumnail+1..end is browsed. With 0..95 loaded and range 12..108, 96..108 is
				// browsed and thumbnails are requested from 12.
				current = IndexHolder.obtain();
				current.column = 1;
				current.index = mEndThumnail + 1;
				current.row = end;
				enqueue(current);

				current = IndexHolder.obtain();
				current.column = 0;
				current.index = start;
				int rowIndexTemp = scrolltargetReqPos - 1;
				current.row = Math.max(0, rowIndexTemp);
				enqueue(current);

				current = IndexHolder.obtain();
				current.column = 0;
				current.index = start;
				current.row = mEndThumnail;
				enqueue(current);
			} else if (start < mStartThumnail && end > mStartThumnail
					&& end < mEndThumnail) {
				// The range begins before the loaded one and ends inside it, so only
				// start..mStartThumnail-1 is browsed.
				current = IndexHolder.obtain();
				current.column = 1;
				current.index = start;
				current.row = mStartThumnail - 1;
				enqueue(current);

				current = IndexHolder.obtain();
				current.column = 0;
				current.index = start;
				int rowIndexTemp = scrolltargetReqPos - 1;
				current.row = Math.max(0, rowIndexTemp);
				enqueue(current);

				current = IndexHolder.obtain();
				current.column = 0;
				current.index = mStartThumnail;
				current.row = end;
				enqueue(current);
			} else if (mStartThumnail <= start && end <= mEndThumnail) {
				// The whole range is already loaded, so only thumbnails are requested.
				current = IndexHolder.obtain();
				current.column = 0;
				current.index = start;
				current.row = end;
				enqueue(current);
			} else if (start < mStartThumnail && end > mEndThumnail) {
				// The range covers the loaded one on both sides, so the two missing ends are
				// browsed separately.
				current = IndexHolder.obtain();
				current.column = 1;
				current.index = start;
				current.row = mStartThumnail - 1;
				enqueue(current);

				current = IndexHolder.obtain();
				current.column = 1;
				current.index = mEndThumnail + 1;
				current.row = end;
				enqueue(current);

				current = IndexHolder.obtain();
				current.column = 0;
				current.index = start;
				int rowIndexTemp = scrolltargetReqPos - 1;
				current.row = Math.max(0, rowIndexTemp);
				enqueue(current);

				current = IndexHolder.obtain();
				current.column = 0;
				current.index = mStartThumnail;
				current.row = mEndThumnail;
				enqueue(current);
			} else {
				current = IndexHolder.obtain();
				current.column = 1;
				current.index = start;
				current.row = end;
				enqueue(current);

				current = IndexHolder.obtain();
				current.column = 0;
				current.index = start;
				int rowIndexTemp = scrolltargetReqPos - 1;
				current.row = Math.max(0, rowIndexTemp);
				enqueue(current);
			}
		} else {
			if (mStartThumnail <= start && end <= mEndThumnail) {
				current = IndexHolder.obtain();
				current.column = 1;
				current.index = start;
				current.row = end;
				enqueue(current);

			} else {
				current = IndexHolder.obtain();
				current.column = 1;
				current.index = start;
				current.row = end;
				enqueue(current);
			}
		}
	}

	/**
	 * Contains item.
	 *
	 * @param item the item
	 * @return true, if successful
	 */
	private boolean containsItem(ContentItem item) {
		// Items are compared by index only, over the whole map.
		Iterator it = itemMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			ContentsItemHolder holder = ((ContentsItemHolder) pairs.getValue());
			if (holder.getItem().getHeight() == item.getHeight())
				return true;
		}
		return false;
	}

	/**
	 * Find selected item.
	 *
	 * @param item the item
	 * @return the content item
	 */
	private ContentItem findSelectedItem(ContentItem item) {
		if (item != null) {
			Iterator itr = mSelection.iterator();
			while (itr.hasNext()) {
				ContentItem selected = (ContentItem) itr.next();
				// Items match by getWidth and getState, not identity, so another object for the
				// same content counts as selected.
				if (selected.getWidth() == item.getWidth()
						&& selected.getState() == item.getState()) {
					return selected;
				}
			}
		}
		return null;
	}

	/**
	 * Checks if is selected.
	 *
	 * @param item the item
	 * @return true, if is selected
	 */
	private boolean isSelected(ContentItem item) {
		
		ContentItem foundItem = findSelectedItem(item);
		return foundItem != null;
	}

	/**
	 * Adds the selection.
	 *
	 * @param item the item
	 */
	private void addSelection(ContentItem item) {
		if (!isSelected(item)) {
			// At mNumOfSelectionItem items (10), nothing is added and onStart is sent instead.
			if (mSelection.size() >= mNumOfSelectionItem) {
				if (gridListener != null) {
					gridListener.onStart();
				}
			} else {
				if (mSelection.size() != 0) {
					// Keep the selection sorted by index
					Iterator itr = mSelection.iterator();
					ContentItem selected = null;
					int Count = 0;
					// Count stops at the first selected item with a higher index, so equal indexes
					// go after it. Indexes 3 and 8 with a new 5 give 3, 5, 8.
					while (itr.hasNext()) {
						selected = (ContentItem) itr.next();
						if (item.getHeight() < selected.getHeight()) {
							break;
						} else {
							Count++;
						}
					}
					mSelection.add(Count, item);
				} else {
					mSelection.add(item);
				}

				if (gridListener != null) {
					gridListener.onItemsAdded(mSelection, viewMode);
				}
			}
		}
	}

	/**
	 * Update layout.
	 */
	private void updateLayout() {
		int rest;

		if (ScreenScale.isLandscape()) {
			rest = ScreenScale.scaleHeight(ScaleValuesQuaternary.SCREEN_HEIGHT)
					- (ScreenScale.scaleHeight(ScaleValuesQuaternary.TOOLBAR_HEIGHT) + headerHeight);

			// Large screens get 8 x 5 cells in landscape and 6 x 7 in portrait. Small ones get 5 x
			// 3 and 3 x 4.
			if (screenSize >= 7) {
				mColumns = 8;
				mRows = 5;
				compactLayout = false;
			} else {
				reduceSpace = true;
				mColumns = 5;
				mRows = 3;
				compactLayout = true;
			}

		} else {
			rest = ScreenScale.scaleHeight(ScaleValuesQuaternary.SCREEN_HEIGHT)
					- (ScreenScale.scaleHeight(ScaleValuesQuaternary.TITLE_BAR_HEIGHT)
					+ ScreenScale.scaleHeight(ScaleValuesQuaternary.TOOLBAR_HEIGHT) + headerHeight);

			if (screenSize >= 7) {
				mColumns = 6;
				mRows = 7;
				compactLayout = false;
			} else {
				mColumns = 3;
				mRows = 4;
				compactLayout = true;
			}
		}

		itemWidth = (ScreenScale.scaleWidth(ScaleValuesQuaternary.SCREEN_WIDTH)
				- ScreenScale.scaleWidth(ScaleValuesQuaternary.GRID_MARGIN)) / mColumns;
		// Cells keep a 4:3 ratio, so a 240 px wide cell is 180 px high.
		itemHeight = itemWidth * 3 / 4;

		// Buffering amount
		sWindowSize = mColumns * mRows * windowFactor;
		// sWindowSize is static, so every instance shares the last value set here. With 3 columns,
		// 4 rows and windowFactor 8, pageSize is 12 and the window 96.
		pageSize = mColumns * mRows;

		// Shrink the items until all rows fit on the screen
		int imageHeightWidth = rest - headerHeight;
		// The division is on ints, so this is the number of whole rows that fit. Each pass cuts 5
		// px of height and keeps 4:3, e.g. 180 high becomes 175 high and 233 wide, until mRows
		// rows fit.
		int imageHeightMinHeight = (int) Math.ceil(imageHeightWidth / itemHeight);
		while(imageHeightMinHeight < mRows) {
			itemHeight = itemHeight - 5;
			itemWidth = itemHeight*4/3;
			imageHeightMinHeight = (int) Math.floor(imageHeightWidth / itemHeight);
		}
		// mRows is at least 3 here, so mRows - 1 is never zero.
		verticalSpacing = (int) Math.ceil((rest - headerHeight - mRows*itemHeight) / (mRows-1));

		if(reduceSpace) {
			// In the compact landscape layout, 30 px less height is spread between the rows.
			rest = rest-30;
			verticalSpacing = (int) Math.ceil((rest - mRows*itemHeight) / (mRows-1));
		}
	}

	/**
	 * Release out of range.
	 */
	private void releaseOutOfRange() {
		// Release thumbnails that are not in the target range

		if (mStartThumnail < mStartTh) {
			// Map entries stay, so the item can be shown and its thumbnail requested again. The
			// loop stops before mStartTh, the first index in range.
			for (int i = mStartThumnail; i < mStartTh; i++) {
				ContentsItemHolder item = (ContentsItemHolder) itemMap.get(i);

				if (item != null) {
					if (mSelection.contains(item.getItem())) {
					} else {
						// The content information is still required, only the thumbnail is released
						if ((item.getItem().getThumbnail()) != null) {
								item.getItem().recycleThumbnail();
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}

		if (mEndTh < mEndThumnail) {
			for (int i = mEndTh; i <= mEndThumnail; i++) {
				ContentsItemHolder item = (ContentsItemHolder) itemMap.get(i);

				if (item != null) {
					if (mSelection.contains(item.getItem())) {
					} else {
						if (item.getItem().getThumbnail() != null) {
							item.getItem().recycleThumbnail();
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Sets the view mode.
	 *
	 * @param mode the new view mode
	 */
	private void setViewMode(int mode) {
		if (this.viewMode != mode) {
			this.viewMode = mode;
			clearSelected();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Find max index.
	 *
	 * @return the int
	 */
	private int findMaxIndex() {
		// An empty map yields 0, the same as a map holding only index 0.
		int index = 0;

		Iterator itr = itemMap.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry pairs = (Map.Entry) itr.next();

			if (((ContentsItemHolder) pairs.getValue()).getItem().getHeight() >= index)
				index = ((ContentsItemHolder) pairs.getValue()).getItem()
						.getHeight();
		}
		return index;
	}

	/**
	 * Request thumbnail.
	 *
	 * @param index the index
	 */
	private void requestThumbnail(int index) {

		// mAdapterState 1 marks a thumbnail request in progress. updateGrid starts the queue
		// itself only when this is 0, so every path that sends no request sets it back to 0.
		mAdapterState = 1;

		int requestIndex = index;
		ContentsItemHolder holder = (ContentsItemHolder) getItem(requestIndex);

		// An index equal to mEndTh counts as the end of the range and is not requested.
		if (holder != null && requestIndex != mEndTh) {
			ContentItem content = holder.getItem();

			// Thumbnail already loaded: move on to the next item that needs one
			if (holder.getThumbnail() != null || content.getKind() == 3 && holder.getSelected()) {
				DebugLog.verbose("ContentsGridView",
						" Thumbnaile is True =>" + requestIndex);
				if (requestIndex >= gridView.getFirstVisiblePosition()
						&& requestIndex <= gridView.getLastVisiblePosition()) {
					adapter.notifyDataSetChanged();
				}

				if ((holder = findNextItem(holder.getItem())) == null) {
					// Nothing is left in this range. With no browse pending, the next queued range
					// starts; otherwise this stays idle until onFinish.
					if (!req) {
						canUpdateThumn = false;
						processQueue();
						return;
					}
					mAdapterState = 0;
					DebugLog.verbose("ContentsGridView", " item null =>"
							+ tempthumnailEnd);
					return;
				}
			}

			if (gridListener != null && holder.getItem() != null) {
				// The thumbnail request goes out through onItemDeselected. The chain continues
				// when onThumbnailSet is called for the item.
				gridListener.onItemDeselected(holder.getItem());
				DebugLog.verbose("ContentsGridView",
						" reqThumb Content No =>" + requestIndex);
			} else {
				mAdapterState = 0;
				DebugLog.error("ContentsGridView",
						" null Listener reqThumb Content No =>"
								+ requestIndex);
			}
		} else {
			
			if (holder == null)
				DebugLog.verbose("ContentsGridView",
						"requestThumbnail item is null = RequPos = " + requestIndex);
			else if (requestIndex == mEndTh)
				DebugLog.verbose("ContentsGridView",
						"requestThumbnail requPos is EndThumbnail Index = RequPos = " + mEndTh);
			
			mAdapterState = 0;
			if (!req) {
				DebugLog.verbose("ContentsGridView", " item null =>"
						+ requestIndex);
				DebugLog.verbose("ContentsGridView", " satart => "
						+ findMinIndex() + " end=> " + findMaxIndex());
				adapter.notifyDataSetChanged();
				processQueue();
			}
		}
	}

	/**
	 * Find min index.
	 *
	 * @return the int
	 */
	private int findMinIndex() {

		int index = -1;
		// Returns -1 for an empty map, otherwise the lowest index, starting from the highest.
		if (itemMap.isEmpty())
			return index;

		index = findMaxIndex();
		Set set = itemMap.entrySet();
		Iterator i = set.iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();

			if (((ContentsItemHolder) me.getValue()).getItem().getHeight() <= index) {
				index = ((ContentsItemHolder) me.getValue()).getItem()
						.getHeight();
			}

		}
		return index;
	}

	/**
	 * Update for position.
	 *
	 * @param position the position
	 */
	private void updateForPosition(int position) {

		// A repeat of the last requested position is ignored.
		if (lastRequestPos == position) {
			DebugLog.error("ContentsGridView",
					"thumbnaileState Request position is same");
			return;
		}

		this.rep = true;
		if (contentCount == 0) {
			scrollMode = 1;
			updateGrid(0, sWindowSize - 1);
			lastFirstPos = 0;
		} else {
			int base = gridView.getFirstVisiblePosition();
			int sec = sWindowSize - 1 + base;
			// Direction comes from comparing the first visible position with the one from the
			// previous request.
			if (lastFirstPos < base) {
				scrollMode = 1;
			} else {
				scrollMode = -1;
			}
			updateGrid(base, sec);
			lastRequestPos = position;
			lastFirstPos = base;
		}
	}

	static void releaseRequestedPos(ContentsGridView view) {
		// Clears the pending jump target, so addItem no longer scrolls to it.
		view.selectedPos = -1;
	}

	/**
	 * Clear selected.
	 */
	private void clearSelected() {
		Iterator itr = mSelection.iterator();
		while (itr.hasNext()) {
			ContentItem item = (ContentItem) itr.next();
			// Only items no longer in the grid map are released; items still shown keep their
			// data. The listener then receives the empty list.
			if (!containsItem(item)) {
				item.release();
				item.recycleThumbnail();
			}
		}
		mSelection.clear();
		if (gridListener != null) {
			gridListener.onItemsAdded(mSelection, viewMode);
		}
	}

	/**
	 * Checks if is first visible loaded.
	 *
	 * @return true, if is first visible loaded
	 */
	private boolean isFirstVisibleLoaded() {
		ContentsItemHolder holder = (ContentsItemHolder) getItem(gridView
				.getFirstVisiblePosition());
		if (holder != null) {
			return holder.getItem().getThumbnail() != null;
		}
		return false;
	}

	/**
	 * Process queue.
	 */
	private void processQueue() {

		if (!this.requestIndexQueue.isEmpty()) {
			try {
				IndexHolder current = null;
				// take is only reached after isEmpty returned false, so with a single caller it
				// does not wait.
				current = (IndexHolder) this.requestIndexQueue.take();
				int start = current.index;
				int end = current.row;

				// column 1: browse request, column 0: thumbnail request
				if (current.column == 1) {
					// A browse request blocks updateGrid and onThumbnailSet until onFinish clears
					// req. Its range is kept so onFinish can work out the loaded window.
					req = true;
					this.mAdapterState = 4;
					tempthumnailStart = start;
					tempthumnailEnd = end;

					// onDeleteFinished is sent only for the first browse request, because nothing
					// sets mAdapterRequestState back.
					if (mAdapterRequestState != 1) {
						mAdapterRequestState = 1;
						if (gridListener != null) {
							gridListener.onDeleteFinished();
						}
					}

					if (gridListener != null) {
						gridListener
								.onSelectionRange(start, end);
					}
					DebugLog.verbose("ContentsGridView", "Browse ReStart start=>"
							+ start + " end=> " + end);
				} else {
					if (start >= 0 && end >= 0) {
						int requestStart;
						int requestEnd;
						// If the first visible item has no thumbnail yet, loading starts there so
						// visible thumbnails come first. When the range starts at or before that
						// item, the range is queued again and this pass covers only from the first
						// visible position.
						if (!isFirstVisibleLoaded()) {
							requestStart = gridView.getFirstVisiblePosition();
							ContentsItemHolder item = (ContentsItemHolder) getItem(requestStart);
							if (start > gridView.getFirstVisiblePosition()) {
								if (item != null && !item.getSelected()) {
									requestEnd = end;
								} else {
									requestEnd = end;
									requestStart = start;
								}
							} else if (item != null && !item.getSelected()) {
								IndexHolder current2 = IndexHolder.obtain();
								current2.column = 0;
								current2.index = start;
								current2.row = end;
								enqueue(current2);
								requestEnd = start;
							} else {
								requestEnd = end;
								requestStart = start;
							}
						} else {
							requestEnd = end;
							requestStart = start;
						}

						tempthumnailStart = requestStart;
						tempthumnailEnd = requestEnd;

						ContentsItemHolder holder = (ContentsItemHolder) getItem(requestStart);

						if (holder == null) {
							DebugLog.verbose("ContentsGridViewFinish",
									"RequestThumbnail item is null");
							// An entry whose start item is not in the map is skipped by taking the
							// next one. This recurses once per skipped entry.
							processQueue();
						} else {
							if (gridListener != null) {
									requestThumbnail(holder.getItem()
										.getHeight());
							}
						}
					} else {
						processQueue();
					}
					DebugLog.verbose("ContentsGridView", "Browse Thumb start=>"
							+ start + " end=> " + end);
				}
				// The entry goes back to the pool only after its fields were copied to start and
				// end.
				current.recycle();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			mAdapterState = 0;
			DebugLog.verbose("ContentsGridView", "Browse ReStart Init");
		}
	}

	@Override
	public final void onFolderClick() {
		if (gridListener != null) {
			gridListener.onStop();
		}
	}

	/**
	 * Sets the screen size.
	 *
	 * @param size the new screen size
	 */
	public final void setScreenSize(double size) {
		this.screenSize = size;
		
		// This method creates the grid, adapter, title bar and toolbar that the other methods use,
		// so it must run first. Display metrics are set before ScreenScale is read.
		ScreenScale.setDisplayMetrics(getResources().getDisplayMetrics());
		
		if(ScreenScale.isLandscape()) {
			headerHeight = ScreenScale.scaleWidth(ScaleValuesSecondary.GRID_HEADER_HEIGHT);
			DebugLog.info("GridViewHeight", "height=> " + headerHeight);
		} else {
			headerHeight = ScreenScale.scaleHeight(ScaleValuesSecondary.GRID_HEADER_HEIGHT);
			DebugLog.info("GridViewHeight", "height=> " + headerHeight);
		}
		
		int height = headerHeight;

		// updateLayout reads headerHeight, so it runs after headerHeight is set.
		updateLayout();

		// Clear selected
		clearSelected();
		// Grid Header
		ParamRelativeLayout headerLayout = new ParamRelativeLayout(context, LayoutParams.MATCH_PARENT, height);
		headerLayout.setRuleValue(RelativeLayout.CENTER_IN_PARENT);
		this.addView(headerLayout, headerLayout.getParams());

		// Grid View
		gridView = new RelatableGridView(context);
		adapter = new ContentsGridAdapter(this);

		gridView.setAdapter(adapter);
		gridView.setNumColumns(mColumns);
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemClickListener(this);

		this.addView(gridView, gridView.getRelativeParams());

		// Animation shown while data is being acquired from the camera
		progressContainer = new ParamLinearLayout(context);
		final ProgressBar progress = new ProgressBar(context);
		final TextView loadingText = new TextView(context);
		loadingText.setText(" ");
		loadingText.setTextSize(20);
		progressContainer.setOrientation(LinearLayout.HORIZONTAL);
		progressContainer.setGravity(Gravity.CENTER);
		progressContainer.setRuleValue(8);
		progressContainer.setRuleValue(9);
		progressContainer.addView(progress);

		LayoutButton toggle;
		toggle = new LayoutButton(getContext());
		toggle.setText("要求処理切り替えボタン");
		toggle.setOnClickListener(new DynamicToggleListener(toggle));
		toggle.setRule(8);

		if(ScreenScale.isLandscape()) {
			// Tool Bar
			toolbar = new ViewModeBar(context, ScreenScale.scaleHeight(ScaleValuesQuaternary.TOOLBAR_HEIGHT));
			toolbar.setListener(this);
			this.addView(toolbar, toolbar.getParams());

			int dmm = (ScreenScale.scaleWidth(ScaleValuesQuaternary.COUNTER_WIDTH)
					+ ScreenScale.scaleWidth(ScaleValuesQuaternary.COUNTER_MARGIN)) * 3;

			ParamRelativeLayout rCounterLayout = new ParamRelativeLayout(context, dmm,
					ScreenScale.scaleHeight(ScaleValuesQuaternary.TOOLBAR_HEIGHT));
			rCounterLayout.setRuleValue(RelativeLayout.ALIGN_PARENT_TOP);

			this.addView(rCounterLayout, rCounterLayout.getParams());

			// Title Text
			titleBar = new PictureInfoView(context, ScreenScale.scaleHeight(ScaleValuesQuaternary.TOOLBAR_HEIGHT));
			titleBar.applyLayout();

			int dmm2 = ScreenScale.scaleWidth(ScaleValuesQuaternary.COUNTER_WIDTH)
					+ ScreenScale.scaleWidth(ScaleValuesQuaternary.COUNTER_MARGIN);
			titleBar.addRuleWithValue(3, dmm2);
			titleBar.addAnchorRule(6, rCounterLayout, 0);

			this.addView(titleBar, titleBar.getParams());

		}else {

			titleBar = new PictureInfoView(context, ScreenScale.scaleHeight(ScaleValuesQuaternary.TITLE_BAR_HEIGHT));
			titleBar.applyLayout();

			this.addView(titleBar, titleBar.getParams());

			// Tool Bar
			toolbar = new ViewModeBar(context, ScreenScale.scaleHeight(ScaleValuesQuaternary.TOOLBAR_HEIGHT));
			toolbar.addAnchorRule(2, titleBar, 0);
			toolbar.setListener(this);
			this.addView(toolbar, toolbar.getParams());
		}

	  	gridView.setAlign(4, headerLayout);
    	gridView.setAlign(2, toolbar);
	}

	/**
	 * Sets the display mode.
	 *
	 * @param displayMode the new display mode
	 */
	public final void setDisplayMode(int displayMode) {
		titleBar.setTitleMode(displayMode);
		mMode = displayMode;
	}

	/**
	 * Sets the title.
	 *
	 * @param title the new title
	 */
	public final void setTitle(String title) {
		titleBar.setTitle(title);
	}

	/**
	 * Sets the selected items.
	 *
	 * @param items the new selected items
	 */
	public final void setSelectedItems(List items) {
		if(mSelection != null && items != null && !items.isEmpty()){
			// The caller's list becomes the selection itself, so later changes here also change
			// it. The view switches to mode 2.
			this.mSelection = items;
			viewMode = 2;
			this.toolbar.toggleMultiView();
		}
	}

	/**
	 * Adds the item.
	 *
	 * @param item the item
	 */
	public final void addItem(ContentItem item) {

		// contentCount grows to the highest index seen plus one.
		if(item.getHeight() >= contentCount) {
			contentCount = item.getHeight() + 1;
		}

		ContentsItemHolder holder = (ContentsItemHolder) getItem(Integer.valueOf(item.getHeight()));

		// A different object already at this index is released and replaced, unless it is
		// selected.
		if (holder != null) {
			ContentItem otherContent = holder.getItem();
			if(otherContent != item && !mSelection.contains(otherContent)) {
				otherContent.release();
				itemMap.remove(Integer.valueOf(otherContent.getHeight()));
			}
		}

		if(!containsItem(item)) {
			itemMap.put(item.getHeight(), new ContentsItemHolder(this, item));
		}

		// Update the view if the new item is visible
		if (item.getHeight() >= gridView.getFirstVisiblePosition() && item.getHeight() <= gridView.getLastVisiblePosition()) {
			// The redraw is posted to the handler, not done here.
			viewHandler.post(new NotifyDataChangedRunnable(this));
		}

		// When the item at a pending jump target arrives, the grid scrolls to it.
		if (item.getHeight() == selectedPos && selectedPos != -1) {
			gridView.setSelection(selectedPos);
			viewHandler.post(new ResetAdapterRunnable(this));
		}
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener the new listener
	 */
	public final void setListener(ContentsActionListener listener) {
		this.gridListener = listener;
	}

	/**
	 * Sets the grid enabled.
	 *
	 * @param enabled the new grid enabled
	 */
	public final void setGridEnabled(boolean enabled) {
		gridView.setEnabled(enabled);
	}

	@Override
	public final void onMultiViewClick() {
		if (gridListener != null) {
			gridListener.onRefresh();
		}
	}

	/**
	 * Sets the footer mode.
	 *
	 * @param button the new footer mode
	 */
	public final void setFooterMode(int button) {
		titleBar.setThumbnailState(button);
	}

	/**
	 * Called when a thumbnail has been acquired; requests the next one.
	 *
	 * @param item the item
	 */
	public final void onThumbnailSet(ContentItem item) {

		// Replies that arrive while a browse request is outstanding are ignored.
		if(req)
			return;
		
		int itemIndex = item.getHeight();

		ContentsItemHolder holder = (ContentsItemHolder) getItem(itemIndex);
		// A missing thumbnail marks the holder selected, which later scans treat as skip. A
		// thumbnail that does arrive clears the mark.
		if (item.getThumbnail() == null) {
			DebugLog.error("SetThumbnail", "Not Thumbnail Content No.=> " + item.getHeight());
			if(holder != null) {
				holder.setSelected(true);
			}
		} else {
			if(holder != null) {
				holder.setSelected(false);
			}
		}

		if(itemIndex >= gridView.getFirstVisiblePosition() && itemIndex <= gridView.getLastVisiblePosition()) {
			if(mMode == 0){
				adapter.notifyDataSetChanged();
			}
			else if (itemIndex % mColumns == mColumns - 1) {
				adapter.notifyDataSetChanged();
			}else if(contentCount < (mColumns-1) && browsingFinished){
				adapter.notifyDataSetChanged();
			}

		}

		if (requestIndexQueue.isEmpty() && item.getHeight() == mEndThumnail) {
			// Loading of all GridView items finished
			mAdapterState = 0;
		}

		// If there is a request in process, get the next request
		if (canUpdateThumn && !requestIndexQueue.isEmpty()) {
			canUpdateThumn = false;
			DebugLog.verbose("SetThumbnail", "SetThumb requestContet ");
			processQueue();
		} else {
			holder = (ContentsItemHolder) getItem(gridView.getFirstVisiblePosition());
			
			if(holder != null && isFirstVisibleLoaded()) {
				mThumPos = item.getHeight() + 1;
			}else if(holder != null && !holder.getSelected()) {
				mThumPos = gridView.getFirstVisiblePosition();
				IndexHolder current2 = IndexHolder.obtain();
				current2.column = 0;
				current2.index = item.getHeight() + 1;
				current2.row = current2.index + sWindowSize;
				enqueue(current2);
			}else {
				mThumPos = item.getHeight() + 1;
			}
			
			requestThumbnail(mThumPos);
		}

	}

	/**
	 * Sets the toolbar enabled.
	 *
	 * @param enabled the new toolbar enabled
	 */
	public final void setToolbarEnabled(boolean enabled) {
		toolbar.setCameraEnabled(enabled);
	}

	@Override
	public final void onCameraClick() {
		if (gridListener != null) {
			gridListener.onDeleteStarted();
		}
	}

	/**
	 * Sets the footer level.
	 *
	 * @param level the new footer level
	 */
	public final void setFooterLevel(int level) {
		titleBar.setNumber(level);
	}

	@Override
	public final void onShootModeClick() {
		// Toggles between mode 1 and mode 2. setViewMode clears the selection whenever the mode
		// changes.
		if (viewMode != 2) {
			this.setViewMode(2);
		} else {
			this.setViewMode(1);
		}
	}

	/**
	 * Sets the toolbar mode.
	 *
	 * @param mode the new toolbar mode
	 */
	public final void setToolbarMode(int mode) {
		this.toolbar.setMode(mode);
	}

	/**
	 * Reset.
	 */
	public final void reset() {

		mStartThumnail = 0;
		mEndThumnail = 0;
		selectedPos = -1;
		mThumPos = -1;
		req = false;
		browsingFinished = false;
		rep = true;
		contentCount = 0;
		mAdapterState = 0;
		scrollMode = 1;

		for (ContentsItemHolder holder : (Collection<ContentsItemHolder>) itemMap
				.values()) {
			// Selected items survive reset. The rest are released and their holders returned with
			// releaseItem.
			if (!mSelection.contains(holder.item)) {
				// Release the information of the contents
				holder.item.release();
				// Discard the thumbnail
				holder.item.recycleThumbnail();
				ContentsItemHolder.releaseItem(holder);
			}
		}

		// Clear Map
		itemMap.clear();

		// The scroll listener stays off until scrollToPosition or selectPosition sets it again.
		gridView.setOnScrollListener(null);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Scroll to position.
	 *
	 * @param position the position
	 */
	public final void scrollToPosition(int position) {
		// The position is taken as one-based: 8 with 3 columns becomes 7, and the request starts
		// at index 6.
		position = Math.max(0,position-1);
		selectedPos = position;
		// Request the grid from the start of the row containing the position
		int multipleRow = (int) (position / mColumns);
		int startRow = mColumns * multipleRow;
		updateGrid(startRow, position);

		if (gridListener != null) {
			gridView.setOnScrollListener(this);
		} else {
			DebugLog.error("ContentsGridView", "listener is null Pointer");
			gridView.setOnScrollListener(null);
		}
	}

	/**
	 * Clear selected items.
	 */
	public final void clearSelectedItems() {
		mSelection.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Browsing of a range finished.
	 *
	 * @param maxCount the max count, negative when all contents were browsed
	 */
	public final void onFinish(int maxCount) {

		if (selectedPos < 0) {
			progressContainer.setVisibility(INVISIBLE);
		}

		// A negative maxCount means every content has been browsed.
		if (maxCount < 0) {
			browsingFinished = true;
			req = false;
			mThumPos = gridView.getFirstVisiblePosition();
			this.viewHandler.post(new NotifyListRunnable(this));
			if (selectedPos != -1) {
				gridView.setSelection(selectedPos);
				viewHandler.post(new ReloadAdapterRunnable(this));
			}

			requestThumbnail(mThumPos);

		} else {

			// A browse that asked past maxCount has reached the end, so contentCount becomes
			// maxCount + 1.
			if(tempthumnailEnd > maxCount && !browsingFinished) {
				browsingFinished = true;
				contentCount = maxCount + 1;
				DebugLog.verbose("Finish", " Finish =>" + maxCount);
			}
			
			if (mStartThumnail == -1) {
				mStartThumnail = tempthumnailStart;
			}

			// size is the number of items the window can hold, at most sWindowSize.
			int size = Math.min(itemMap.size(), sWindowSize);

			if (scrollMode == -1) {
				if (mStartThumnail >= tempthumnailStart) {
					// Backward: the window starts at the browsed start and holds size items. Start
					// 12 with size 96 gives 12..107.
					mStartThumnail = Math.max(0, tempthumnailStart);
					mEndThumnail = size + mStartThumnail - 1;
					if (mEndThumnail > contentCount && browsingFinished) {
						mEndThumnail = contentCount - 1;
						mStartThumnail = mStartBrowser;
					}
				}

				// Entries past the new end are dropped using the bounds saved on the previous
				// call. The new bounds are saved only afterwards.
				if (mEndThumnail < mprvLastPos) {
					// Delete a map of unnecessary data at the end
					removeItems(mEndThumnail + 1, mprvLastPos);
				}
				releaseOutOfRange();

				// The current necessary area is a comparison target next time
				mprvLastPos = mEndThumnail;
				mprvFPos = mStartThumnail;
			} else {

				if (mEndThumnail <= tempthumnailEnd) {
					mEndThumnail = tempthumnailEnd;
					// Forward: the window ends at the browsed end and starts size + 1 items back,
					// so end 108 with size 96 gives start 11. At the end of the contents the
					// window is cut to maxCount and starts at mStartBrowser.
					mStartThumnail = mEndThumnail - size - 1;
					if (tempthumnailEnd > maxCount) {
						mEndThumnail = maxCount;
						mStartThumnail = mStartBrowser;
					}
					if (mStartThumnail < 0) {
						mStartThumnail = 0;
					}
				}

				// mprvFPos starts at -1 and removeItems ignores negative bounds, so the first pass
				// removes nothing.
				if (mprvFPos < mStartThumnail) {
					// Delete the unnecessary data at the beginning
					removeItems(mprvFPos, mStartThumnail - 1);
				}

				releaseOutOfRange();
				// Set the current necessary area as the target next time
				mprvFPos = mStartThumnail;
				mprvLastPos = mEndThumnail;
			}

			// Clearing req reopens updateGrid and onThumbnailSet before thumbnail loading restarts
			// from the first visible item.
			req = false;
			mThumPos = gridView.getFirstVisiblePosition();
			
			DebugLog.verbose("ContentsGridViewFinish"," Called RequThum by Finis mThumPos=> "+ mThumPos);
			DebugLog.verbose("ContentsGridViewFinish"," mFPos=> "+ mStartThumnail + " mLastPos=> " + mEndThumnail);
			DebugLog.error("ContentsGridViewFinish","mItemMap Size()=> "+itemMap.size());
			DebugLog.error("ContentsGridViewFinish","mAdpter Size()=> "+adapter.getCount());
			
			requestThumbnail(mThumPos);
		}
	}

	/**
	 * Toggles the text of the request switch button.
	 */
	private class DynamicToggleListener implements OnClickListener {

		/** The button. */
		private LayoutButton button;

		/**
		 * Instantiates a new dynamic toggle listener.
		 *
		 * @param button the button
		 */
		public DynamicToggleListener(LayoutButton button) {
			this.button = button;
		}

		@Override
		public void onClick(View v) {

			String editString = this.button.getText().toString();

			if ("Stop".equals(editString)) {
				this.button.setText("Refresh");
			} else {
				this.button.setText("Stop");
			}

		}
	}

	/**
	 * Gets the first visible position.
	 *
	 * @return the first visible position
	 */
	public final int getFirstVisiblePosition() {
		return gridView.getFirstVisiblePosition();
	}

	/**
	 * Gets the item.
	 *
	 * @param index the index
	 * @return the item
	 */
	public final ContentsItemHolder getItem(int index) {
		return (ContentsItemHolder) itemMap.get(index);
	}

	/**
	 * Select position.
	 *
	 * @param position the position
	 */
	public final void selectPosition(int position) {

		if (gridListener != null) {
			gridListener.onPageChanged(mColumns * mRows);
		}

		if (position < 0) {

			// A negative position loads the first page, as in updateGrid.
			updateGrid(position, sWindowSize);

		} else {

			selectedPos = position;
			// Thumbnails start from the first cell of the selected row.
			mThumPos = (selectedPos / mColumns) * mColumns;
			int multipleRow = (int) (position / mColumns);
			int startRow = mColumns * multipleRow;

			updateGrid(startRow, sWindowSize + position);

			if (gridListener != null) {
				gridView.setOnScrollListener(this);
			} else {
				DebugLog.error("ContentsGridView", "listener is null Pointer");
				gridView.setOnScrollListener(null);
			}
		}

	}

	@Override
	public final void invalidate() {

		// Redraws go through the adapter; RelativeLayout's own invalidate is not called.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,long id) {

		ContentsItemHolder holder = (ContentsItemHolder) parent.getItemAtPosition(position);
		if(holder == null)
			return;
		ContentItem item = holder.getItem();
		if(item == null)
			return;
		
		if (holder != null)
			item = holder.getItem();
		// Mode 1 replaces the selection with this item. Mode 2 toggles it, except for kinds 3 and
		// 4.
		if (viewMode == 1) {
				clearSelected();
				addSelection(item);
				isSingleTouch = true;
				adapter.notifyDataSetChanged();
				if (gridListener != null) {
					gridListener.onItemSelected(holder.getItem());
				}
		} else {
			if (item.getKind() != 4 && item.getKind() != 3) {
				if (isSelected(item)) {
					item = findSelectedItem(item);
					if (item != null) {
						// The object removed is the one findSelectedItem found, which may not be
						// the clicked one. It is released only if it has left the grid map.
						mSelection.remove(item);
						if(!containsItem(item)){
							item.release();
						}
						if (gridListener != null) {
							gridListener.onItemsAdded(mSelection, viewMode);
						}
					}
				} else {
					addSelection(item);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {

		ContentsItemHolder holder = (ContentsItemHolder) parent
				.getItemAtPosition(position);
		ContentItem item;
		if (holder == null) {
			return false;
		}

		item = holder.getItem();
		if (item != null) {
			if (item.getKind() != 3) {
				if (item.getKind() != 4) {
					// Only items with a thumbnail and a kind other than 3 or 4 react. In mode 2
					// the item must already be selected.
					if (item.getThumbnail() != null) {
						if (viewMode == 1) {
							clearSelected();
							addSelection(item);
							isSingleTouch = false;
						} else {
							if (item.getKind() != 3) {
								if (isSelected(item)) {
									isSelected(item);
									adapter.notifyDataSetChanged();
								} else {
									return true;
								}
							} else {
								return true;
							}
						}

						if (gridListener != null) {

							gridListener.onItemsBound(view, mSelection);
						}
						view.setBackgroundColor(Color.CYAN);
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		int lastVisibleItem = Math.max(0, firstVisibleItem + visibleItemCount - 1);
		
		if(scrollListener) {
			// Direction comes from the previous first visible item; no change counts as backward.
			if (scrollFirst < firstVisibleItem) {
				scrollMode = 1;
			} else {
				scrollMode = -1;
			}
			
			if (scrollMode == 1) {
				// Forward: reload once the last visible item reaches mEndTh, unless mEndTh is
				// already the last item.
				if (lastVisibleItem >= mEndTh) {
					if (mEndTh == totalItemCount - 1) {
						return;
					}
					updateForPosition(firstVisibleItem);
					DebugLog.info("popopo", "thubmnailChanged upScroll");
				}

			} else {
				if (firstVisibleItem <= mStartTh) {
					updateForPosition(firstVisibleItem);
					DebugLog.info("popopo", "thubmnailChanged DownScroll");
				}
			}
			
			scrollMax = lastVisibleItem;
			scrollFirst = firstVisibleItem;
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

		int base;

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mStartView = gridView.getFirstVisiblePosition();
			mEndView = gridView.getLastVisiblePosition();
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			mStartView = gridView.getFirstVisiblePosition();
			mEndView = gridView.getLastVisiblePosition();
		}

		// With scrollListener false, loading follows the scroll state instead. It reloads when
		// scrolling stops, and when a touch scroll starts at the highest loaded index.
		if(!scrollListener) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				this.rep = true;
				
				if (contentCount == 0) {
					scrollMode = 1;
					updateGrid(0, sWindowSize - 1);
					lastFirstPos = 0;
					return;
				}
				
				base = gridView.getFirstVisiblePosition();
				int sec = sWindowSize - 1 + base;
				if (lastFirstPos < base) {
					scrollMode = 1;
					DebugLog.info("ContentsGridView", "Up Scroll  ");
				} else {
					scrollMode = -1;
					DebugLog.info("ContentsGridView", "Down Scroll  ");
				}
				updateGrid(base, sec);
				lastFirstPos = base;
			}

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				int total;
				DebugLog.info("ContentsGridView", "Touch Scroll ");
				total = gridView.getLastVisiblePosition();
				if (total == findMaxIndex()) {
					scrollMode = 1;
					updateGrid(total, sWindowSize - 1 + total);
				}
			}
		}
	}
}
