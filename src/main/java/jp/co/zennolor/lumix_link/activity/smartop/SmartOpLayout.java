/*
 * A playback layout that shows camera content in a FlicableSurfaceView with an info view and a
 * play bar, plus a SmartOpGallery overlay for dropping items onto tabs. addContent stores items in
 * the static contentCache, keyed by each item's getHeight() value, called its position here. Items
 * whose position falls in the windowStart..windowEnd window are queued in pendingItems and handed
 * to the toolbar when onSetIndex reports that a range has arrived. Toolbar paging goes through
 * update, which posts messages to a SmartOpHandler. Range requests go to the listener one at a
 * time: requesting blocks new ones until onSetIndex clears it.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.MessageOverlay;

final public class SmartOpLayout extends RelativeLayout implements View.OnClickListener, TabCallbacks, SmartOpItemListener {

	private RelativeLayout contentLayout;
	private SmartOpGallery gallery;

	FlicableSurfaceView toolbar;
	SmartOpListener listener;
	private PictureInfoView topBar;

	private PlayModeView bottomBar;

	private int spare = 0;
	ContentItem currentContent;

	SmartOpNavigator navigator;
	private int pageSpan = 3;
	private MessageOverlay popupMenu;

	/**
	 * Window items received since the last onSetIndex; they are flushed to the toolbar there and
	 * then cleared.
	 */
	private List<ContentItem> pendingItems = new ArrayList<ContentItem>();

	/**
	 * The last range asked of the listener; it is 0..29 until the first request and again after
	 * clearAll.
	 */
	private int rangeStart = 0;
	private int rangeEnd = 29;

	/**
	 * Set to one before rangeStart when onSetIndex gets a negative position; together with
	 * selectionPending it bounds the targets in update and loadRange.
	 */
	private int lastSelected = -1;
	int currentIndex = -1;
	int focusId = -1;

	/**
	 * True from a negative-position onSetIndex until scrollTo.
	 */
	private boolean selectionPending = false;
	/**
	 * Set once a range request reaches the listener and cleared by onSetIndex; while it is set,
	 * startRange and loadRange do nothing and requestContent ignores items.
	 */
	private boolean requesting = false;
	private boolean flagU = false;
	/**
	 * Paths of kind-0 items, stored under their getState() value as a string.
	 */
	private HashMap infoCache = new HashMap();
	/**
	 * Inclusive window of positions whose items are queued for the toolbar; windowEnd is usually
	 * windowStart + 2.
	 */
	int windowStart = 0;
	int windowEnd = 2;
	/**
	 * True while the gallery overlay is visible; only then are drops forwarded by onItemUpdated.
	 */
	private boolean overlayShown = false;
	private boolean flagB = true;
	// Content items keyed by id, oldest first
	static LinkedHashMap contentCache = new LinkedHashMap();
	/**
	 * Set by the first and second cache misses in showIndex or onSetIndex, each of which moves the
	 * window once; clearAll resets both.
	 */
	boolean firstLoaded = false;
	boolean secondLoaded = false;
	/**
	 * Built with the Looper of the constructing thread, so the messages posted by update and
	 * onAttach run on that thread in the order they were sent.
	 */
	final Handler handler = new Handler(new SmartOpHandler(this));
	private boolean busy = false;
	/**
	 * The position that onSetIndex looks up in contentCache once a range has arrived.
	 */
	int anchor = 0;

	public SmartOpLayout(Context context, List items) {
		super(context);

		ScreenScale.setMetrics(getResources().getDisplayMetrics());

		contentLayout = new RelativeLayout(context);
		addView(contentLayout);
		gallery = new SmartOpGallery(context, items);
		gallery.itemListener = this;
		addView(gallery);
		gallery.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		this.navigator = new SmartOpNavigator(this);

		// In landscape the info view is never added to contentLayout and instead listens to the
		// play bar; in portrait it is added as a top bar.
		if (ScreenScale.isLandscape()) {
			toolbar = new FlicableSurfaceView(context);
			toolbar.setCallbacks(this);
			contentLayout.addView(toolbar, toolbar.getParams());

			bottomBar = new PlayModeView(context,
					ScreenScale.scale(ScaleValuesQuaternary.PLAY_BAR));
			topBar = new PictureInfoView(context, -1);
			bottomBar.setListener(topBar);
			contentLayout.addView(bottomBar, bottomBar.getParams());
		} else {
			toolbar = new FlicableSurfaceView(context);
			toolbar.setCallbacks(this);
			contentLayout.addView(toolbar, toolbar.getParams());

			topBar = new PictureInfoView(context,
					ScreenScale.scale(ScaleValuesQuaternary.INFO_BAR));
			contentLayout.addView(topBar, topBar.getParams());

			bottomBar = new PlayModeView(context,
					ScreenScale.scale(ScaleValuesQuaternary.PLAY_BAR));
			contentLayout.addView(bottomBar, bottomBar.getParams());
		}
		updateLayout();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The gallery sees every touch before normal dispatch, even while it is hidden.
		this.gallery.onTouch(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Returns the index of the last non-null item whose getHeight() equals focusId, or -1 if none
	 * does; for example, focusId 12 over the values 10, 11, 12 gives 2.
	 */
	final int findCurrentIndex(List items) {
		int i = -1;
		ContentItem contentItem;
		int size = items.size();
		for (int j = 0; j < size; j++) {
			contentItem = (ContentItem) items.get(j);
			if (contentItem != null) {
				contentItem.getHeight();
				if (this.focusId == contentItem.getHeight())
					i = j;

			}
		}
		return i;
	}

	/**
	 * Without a listener the fields are still set but requesting stays false. The window starts
	 * one before the range start, so start 8 gives 7..9, and focus and anchor both move to start.
	 */
	private void startRange(int start, int end) {
		if (!this.requesting) {
			if (null != this.listener) {
				this.listener.onRangeChanged(start, end - start + 1);
				this.requesting = true;
			}
			rangeStart = start;
			rangeEnd = end;
			windowStart = Math.max(0, rangeStart - 1);
			windowEnd = windowStart + 2;
			focusId = rangeStart;
			anchor = rangeStart;

			DebugLog.verbose("PlayModeLayout", "ContentBrowse start " + start
					+ " end " + end);
		}
	}

	private boolean isInWindow(ContentItem item) {

		return (item.getHeight() >= this.windowStart)
				&& (item.getHeight() <= this.windowEnd);
	}

	/**
	 * Compares values by reference, so a different object with the same position still gets put
	 * and replaces the cached one.
	 */
	private static boolean containsContent(ContentItem item) {
		Iterator iterator = contentCache.entrySet().iterator();
		do
			if (!iterator.hasNext()) {
				return false;
			}
		while (((Map.Entry) iterator.next()).getValue() != item);
		return true;
	}

	/**
	 * Metrics are refreshed first so that the landscape check and the scaled sizes match the
	 * current orientation. Only portrait adds an anchor rule tying the play bar to the top bar,
	 * because in landscape the info view is not in the layout.
	 */
	private void updateLayout() {
		ScreenScale.setMetrics(getResources().getDisplayMetrics());

		if (ScreenScale.isLandscape()) {

			toolbar.setSize(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			toolbar.setLayoutParams(toolbar.getParams());

			toolbar.requestLayout();
			bottomBar.resetParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenScale.scale(ScaleValuesQuaternary.PLAY_BAR_HEIGHT));
			bottomBar.applyLayout();
			topBar.applyLayout();
		} else {
			toolbar.setSize(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			topBar.resetParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenScale.scale(ScaleValuesQuaternary.INFO_BAR));
			topBar.applyLayout();
			bottomBar.resetParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenScale.scale(ScaleValuesQuaternary.PLAY_BAR_HEIGHT));

			bottomBar.addAnchorRule(2, topBar, 0);
			bottomBar.applyLayout();
		}
	}

	/**
	 * Only current content that is neither kind 3 nor kind 4 updates the gallery background and
	 * tab states and notifies the listener.
	 */
	@Override
	public final void reset() {
		if ((this.currentContent != null)
				&& (this.currentContent.getKind() != 3)
				&& (this.currentContent.getKind() != 4)) {
			this.gallery.setBackgroundImage(this.currentContent.getThumbnail());
			this.gallery.updateItem(this.currentContent);
			if (this.listener != null)
				this.listener.onSelectionCleared();
		}
	}

	/**
	 * Any value other than VISIBLE, GONE included, makes both bars INVISIBLE, so they keep their
	 * space.
	 */
	public final void setControlsVisible(int visibility) {
		if (visibility == View.VISIBLE) {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			topBar.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
		}
	}

	// arg2 == 0 pages forward, anything else pages backward
	@Override
	public final void update(int arg1, int arg2) {
		// The target lies ten positions away; going backward past zero stays at arg1, as does
		// going forward onto a pending selection. For example, arg1 3 backward gives i 3.
		int i = arg1;
		if (arg2 == 0) {
			i = arg1 + 10;
			if ((i == this.lastSelected) && (this.selectionPending))
				i = arg1;
		} else {
			i = arg1 - 10;
			if (i < 0)
				i = arg1;
		}
		ContentItem newItem = (ContentItem) contentCache.get(i);
		ContentItem oldItem = (ContentItem) contentCache.get(arg1);

		// The outcome depends only on whether arg1 is cached. If it is, message 3 resets the
		// window and then message 2 loads the item; if not, message 1 requests a range.
		if (newItem == null) {
			if (oldItem != null) {
				Message message1 = Message.obtain();
				message1.what = 3;
				message1.arg1 = arg1;
				message1.arg2 = arg2;
				handler.sendMessage(message1);

				Message message2 = Message.obtain();
				message2.what = 2;
				message2.obj = oldItem;
				handler.sendMessage(message2);
			} else {
				Message message3 = Message.obtain();
				message3.what = 1;
				message3.arg1 = arg1;
				message3.arg2 = arg2;
				handler.sendMessage(message3);
			}
		} else if (oldItem != null) {
			Message messageWindowReset = Message.obtain();
			messageWindowReset.what = 3;
			messageWindowReset.arg1 = arg1;
			messageWindowReset.arg2 = arg2;
			handler.sendMessage(messageWindowReset);

			Message messageSelectChnaged = Message.obtain();
			messageSelectChnaged.what = 2;
			messageSelectChnaged.obj = oldItem;
			handler.sendMessage(messageSelectChnaged);
		} else {
			Message messageRangeRequest = Message.obtain();
			messageRangeRequest.what = 1;
			messageRangeRequest.arg1 = arg1;
			messageRangeRequest.arg2 = arg2;
			handler.sendMessage(messageRangeRequest);
		}
	}

	/**
	 * Ignored while a request is outstanding or when either bound is negative. anchor follows the
	 * final window start.
	 */
	public final void loadRange(int start, int end, int param, int selected) {
		if ((!this.requesting) && (start >= 0) && (end >= 0)) {
			if (null != this.listener) {
				this.listener.onRangeChanged(start, end - start + 1);
				this.requesting = true;
			}
			if (param == 1) {
				rangeStart = start;
				rangeEnd = end;
				windowStart = Math.max(0, selected - 1);
				// With a pending selection the window is pulled back: selected 20 and lastSelected
				// 14 give 19, which becomes 12..14.
				if ((windowStart > lastSelected) && (selectionPending))
					windowStart = Math.max(0, lastSelected - 2);

				windowEnd = windowStart + 2;
			} else {
				rangeStart = start;
				rangeEnd = end;
				windowStart = Math.max(0, selected - 1);
				windowEnd = windowStart + 2;
			}
			anchor = windowStart;
		}
	}

	/**
	 * Closes the overlay first and sends the listener a null item with -1. It then rebinds the
	 * gallery, replaces the navigator and rebuilds both bars for the current orientation.
	 */
	public final void reload(Context context, List items) {
		ScreenScale.setMetrics(getResources().getDisplayMetrics());
		if (overlayShown) {
			if (!overlayShown)
				return;
			overlayShown = false;
			toolbar.setCustomTouch(true);
			gallery.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onItemChanged(null, -1);
			}
		}

		gallery.setItems(items);
		gallery.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		navigator = new SmartOpNavigator(this);

		ViewReleaser.releaseViews(bottomBar);
		ViewReleaser.releaseViews(topBar);

		if (ScreenScale.isLandscape()) {
			if (listener != null) {
				// The old play bar's listener is cleared before that bar is replaced.
				bottomBar.setListener((PlayModeListener) null);
			}
			bottomBar = new PlayModeView(context,
					ScreenScale.scale(ScaleValuesQuaternary.PLAY_BAR));
			topBar = new PictureInfoView(context, -1);
			bottomBar.setListener(topBar);
			contentLayout.addView(bottomBar, bottomBar.getParams());
		} else {
			topBar = new PictureInfoView(context,
					ScreenScale.scale(ScaleValuesQuaternary.INFO_BAR));
			contentLayout.addView(topBar, topBar.getParams());
			if (listener != null) {
				bottomBar.setListener((PlayModeListener) null);
			}
			bottomBar = new PlayModeView(context,
					ScreenScale.scale(ScaleValuesQuaternary.PLAY_BAR));
			contentLayout.addView(bottomBar, bottomBar.getParams());
		}
		updateLayout();
		requestLayout();
	}

	public final void applyMetrics(DisplayMetrics metrics) {
		this.toolbar.setDisplayMetrics(metrics);
	}

	public final void setInfo(String path) {
		this.topBar.setTitle(path);
	}

	/**
	 * Null items are dropped; any other item is applied later through message 0.
	 */
	@Override
	public final void onAttach(ContentItem item) {

		if (item != null) {
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = item;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Records how the large image is sourced: 2 when the preview holds a bitmap, 5 when only the
	 * item's thumbnail exists, and 4 otherwise.
	 */
	public final void onItemSelected(CameraItemPreview preview) {
		SmartOpNavigator navigator = this.navigator;
		CameraItemPreview localPlayModePreview = preview;
		ContentItem localContentItem = localPlayModePreview.getItem();

		LargeThumbnailState thumbnailState = (LargeThumbnailState) localContentItem
				.getTag();
		if (thumbnailState != null) {
			if (localPlayModePreview.getBitmap() != null)
				thumbnailState.setSourceType(2);
			else if (localContentItem.getThumbnail() != null)
				thumbnailState.setSourceType(5);
			else
				thumbnailState.setSourceType(4);

		}
		// Accepts one position beyond the window on each side, so window 4..6 accepts 3..7; items
		// outside it lose their cached thumbnail.
		int inRange = 0;
		SmartOpLayout localPlayModeLayout = navigator.owner;
		int start = localPlayModeLayout.windowStart;
		int lower = Math.max(0, start - 1);
		localPlayModeLayout = navigator.owner;
		int end = localPlayModeLayout.windowEnd;

		int itemId = localContentItem.getHeight();

		int upper = end + 1;

		if ((itemId >= lower) && (itemId <= upper)) {

			inRange = 1;

		} else {

			inRange = 0;

		}

		if (inRange != 0) {
			navigator.owner.toolbar.requestImageUpdate(localPlayModePreview);
			int previewId = localPlayModePreview.getItem().getHeight();

			// Passes the following position, so its content is requested or the window moves
			// ahead.
			navigator.showIndex(previewId + 1);

		} else {
			ThumbnailCache.removeThumbnail(localContentItem);
		}
	}

	@Override
	public final void onItemUpdated(PlayModeItem item, int index) {
		if (this.overlayShown) {
			if (this.listener != null)
				this.listener.onItemChanged(item, index);

		}
	}

	/**
	 * The listener also receives the play bar's events, since SmartOpListener extends
	 * PlayModeListener.
	 */
	public final void setListener(SmartOpListener listener) {
		this.listener = listener;
		this.bottomBar.setListener(listener);
	}

	public final void setCameraEnabled(boolean active) {
		this.bottomBar.setCameraEnabled(active);
	}

	public final void setGridState(boolean active, int rank) {
		this.gallery.setGridEnabled(active, rank);
	}

	/**
	 * Values are copied out first so that each item is released and its thumbnail recycled after
	 * the shared cache is already empty. Range, focus and load flags return to their initial
	 * values; the window and pendingItems keep theirs.
	 */
	public final void clearAll() {
		List values = new ArrayList(contentCache.values());
		contentCache.clear();

		for (Object entry : values) {
			ContentItem value = (ContentItem) entry;

			value.release();
			value.recycleThumbnail();
		}
		rangeStart = 0;
		rangeEnd = 29;
		currentIndex = -1;
		focusId = -1;
		this.secondLoaded = false;
		this.firstLoaded = false;
		this.toolbar.resetAll();
	}

	public final void setZoom(int zoom) {
		this.topBar.setTitleMode(zoom);
		this.gallery.setColumns(zoom);
	}

	/**
	 * Called once a requested range has arrived: it flushes the queued window items, clears
	 * requesting so new ranges can be asked for, and then looks up anchor.
	 */
	public final void onSetIndex(int rank, int position) {
		DebugLog.info("Playmode ConentRequest", "setIndex" + rank);
		if (!this.pendingItems.isEmpty()) {
			this.toolbar
					.requestLoadAt(this.pendingItems, findCurrentIndex(this.pendingItems));
			this.pendingItems.clear();
		} else {
			DebugLog.error("Empty", "List Is Empty");
		}

		// A negative position marks a pending selection one before rangeStart and moves anchor to
		// the current content's position.
		if (position < 0) {
			this.selectionPending = true;
			this.toolbar.setActiveIndex(rangeStart - 1);
			this.lastSelected = this.rangeStart - 1;
			if (this.currentContent != null) {
				this.anchor = Math.max(0,
						this.currentContent.getHeight());
			}
		}
		this.requesting = false;

		SmartOpNavigator navigator = this.navigator;

		ContentItem item = (ContentItem) contentCache
				.get(navigator.owner.anchor);
		// A miss moves the window the same way SmartOpNavigator.showIndex does, but here even when
		// currentIndex is -1 (the first miss then starts at 0); a hit asks the listener for that
		// item.
		if (item == null) {
			if ((!navigator.owner.firstLoaded)
					|| (!navigator.owner.secondLoaded)) {
				if (!navigator.owner.firstLoaded) {
					navigator.owner
							.setWindowStart(navigator.owner.currentIndex + 1);
					navigator.owner.firstLoaded = true;
				} else if (!navigator.owner.secondLoaded) {
					if (navigator.owner.focusId - 2 < 0)
						navigator.owner.setWindowStart(Math.max(
								0,
								navigator.owner.currentIndex
										+ 2));
					else {
						navigator.owner.setWindowStart(Math.max(0,
								navigator.owner.currentIndex - 1));
					}
					navigator.owner.secondLoaded = true;
				}
			}
		} else if (navigator.owner.listener != null) {
			navigator.owner.listener.onContentRequested(item);
		}
	}

	@Override
	public final void onDetach(ContentItem item) {
		if (this.listener != null) {
			this.listener.onContentSelected(item);
		}
	}

	public final void resetPending() {
		this.busy = false;
	}

	public final void toggleMenu(int visibility) {
		if (visibility == 0) {
			if (this.popupMenu == null)
				this.popupMenu = new MessageOverlay(getContext(),
						ScreenScale.scale(ScaleValuesQuaternary.MENU_OVERLAY));
			this.popupMenu.attachTo(this);
		} else if (this.popupMenu != null) {
			this.popupMenu.removeFromParent();
		}
	}

	public final void setDisplayRange(int start, int end) {
		this.topBar.setCounter(start, end);
	}

	/**
	 * Kind-0 items only record their path and set the caption; they never enter contentCache or
	 * the queue.
	 */
	public final void addContent(ContentItem item) {
		if (item.getKind() == 0) {
			if (this.infoCache.size() > 50)
				this.infoCache.remove(Integer.valueOf(-1 + (-50 + item
						.getHeight())));
			this.infoCache.put(Integer.toString(item.getState()),
					item.getPath());
			String fileName = item.getPath();
			this.bottomBar.setCaption(fileName);
		} else {
			// Evict the oldest entry once the cache grows past 50 items
			if (contentCache.size() > 50) {
				Iterator iterator = contentCache.keySet().iterator();
				if (iterator.hasNext()) {
					// Removing one entry whenever the size exceeds 50, then adding one, keeps the
					// cache at no more than 51 entries.
					Integer key = (Integer) iterator.next();
					DebugLog.verbose("PlayModeLayoutInfo", "remove Content ID: "
							+ ((ContentItem) contentCache.remove(key))
									.getHeight());
				}
			}
			if (!containsContent(item)) {
				contentCache.put(item.getHeight(), item);
			}

			// Queued only when inside the window, whether or not the item was already cached.
			if (isInWindow(item)) {
				this.pendingItems.add(item);
			}
		}
	}

	public final void hideOverlay() {
		this.overlayShown = false;
		this.toolbar.setCustomTouch(true);
		this.gallery.setVisibility(View.GONE);
		this.contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Position 5 gives focus 5 and window 4..6; startRange then requests anchor..position, which
	 * is a single position when position is non-negative.
	 */
	public final void setInitialPosition(int position) {
		this.currentIndex = position;
		this.focusId = this.currentIndex;

		if (0 > position) {
			this.anchor = 0;
		} else {
			this.anchor = position;
		}
		this.windowStart = Math.max(0, this.currentIndex - 1);
		this.windowEnd = (2 + this.windowStart);
		DebugLog.verbose("PlayModeLayout", "Initpos =>  " + position);
		startRange(this.anchor, position);
	}

	/**
	 * Ignored while a range request is outstanding.
	 */
	public final void requestContent(ContentItem item) {
		if (!this.requesting) {
			this.navigator.tryShow(item);
		}
	}

	/**
	 * Requires current content. Custom touch on the toolbar is turned off and the gallery is drawn
	 * on top over a translucent black backdrop until hideOverlay.
	 */
	public final void showOverlay() {
		if (this.currentContent != null) {
			this.overlayShown = true;
			this.toolbar.setCustomTouch(false);
			this.contentLayout.setVisibility(View.VISIBLE);
			this.gallery.setVisibility(View.VISIBLE);

			this.gallery.setBackgroundColor(Color.argb(120, 0, 0, 0));
			this.gallery.bringToFront();
		}
	}

	/**
	 * When no request is outstanding, startRange requests only start and rewrites the window to
	 * start-1..start+1; otherwise the three positions set here remain.
	 */
	public final void setWindowStart(int start) {
		this.windowStart = start;
		this.windowEnd = (start + 2);
		startRange(windowStart, windowStart);
	}

	public final void showInfo(ContentItem item) {
		this.bottomBar.setFileType(item);
	}

	public final void removeViews() {
		if (this.bottomBar != null) {
			this.contentLayout.removeView(this.bottomBar);
		}
		if (this.topBar != null) {
			this.contentLayout.removeView(this.topBar);
		}
	}

	public final void setInfoMode(int mode) {
		this.bottomBar.setUnsentCount(mode);
	}

	/**
	 * Null content clears the caption and date; null and kind 3 never show the protected mark. The
	 * listener hears about every call, including null.
	 */
	public final void setCurrentContent(ContentItem item) {
		this.currentContent = item;
		String filename = (this.currentContent != null) ? item.getPath() : "";
		this.bottomBar.setCaption(filename);

		if (this.currentContent != null)
			this.bottomBar.setDate(item.getDate());
		else {
			this.bottomBar.setDate((Date) null);
		}

		if ((this.currentContent == null)
				|| (this.currentContent.getKind() == 3)) {
			this.bottomBar.setProtected(false);
		} else
			this.bottomBar.setProtected(item.isLocked());
		if (this.listener != null)
			this.listener.onContentShown(item);
	}

	public final void hideToolbar() {
		this.toolbar.setVisibility(View.GONE);
	}

	public final void setDisplayMode(int mode) {
		this.topBar.setThumbnailState(mode);
	}

	public final void showCurrentContent(ContentItem item) {
		setCurrentContent(item);
	}

	public final void resetInfo() {
		bottomBar.hideFileType();
	}

	/**
	 * Ends a pending selection; the toolbar index is one less than the content id, matching the
	 * rangeStart - 1 used in onSetIndex.
	 */
	public final void scrollTo(int contentId) {
		selectionPending = false;
		toolbar.changeActive(contentId - 1);
	}

}
