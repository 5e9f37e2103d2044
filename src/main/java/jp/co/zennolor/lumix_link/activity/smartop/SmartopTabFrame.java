/*
 * Builds a frame from four tabs, eight corner pieces, a drag surface and a content panel, and
 * keeps the tab drawables in step with hover, drop and enable state. Tabs are indexed 0 to 3, and
 * each tab has two corner pieces whose drawables always change together with the tab's own. The
 * frame registers itself as the drop listener of a FlickableView, and its onAreaHover, onAreaLeave
 * and onDrop callbacks switch tabs between highlight and normal drawables and set their active
 * flags. Each tab's enabled flag gates that highlighting and picks the disabled drawables;
 * setTabActive, setMode and updateRecycleTabs all write it, so whichever runs last decides.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

public class SmartopTabFrame extends ParamRelativeLayout implements DropAreaListener {
	/**
	 * Indexed 0 to 3 and filled in the constructor, so later lookups can assume no null entries
	 * for those indices.
	 */
	private TabItem[] tabs;
	/**
	 * Drag surface that takes this frame as its drop listener; dispatchTouch and setPreviewBitmap
	 * forward to it.
	 */
	private FlickableView centerView;
	/**
	 * Holds views added through addContent. It is laid out against tabs 3 and 1 and is separate
	 * from the drag surface.
	 */
	private ParamRelativeLayout centerPanel;
	/**
	 * Package-private because TabItem.setLabel reads it to size its label; it is also the
	 * thickness of each tab and the side of each corner piece.
	 */
	int margin;
	private int horizontalSize;
	private int verticalSize;
	/**
	 * Index of the tab last passed to onAreaHover; starts at 0.
	 */
	private int currentIndex;
	/**
	 * Pairs with tabs as follows: tab 0 uses corners 4 and 5, tab 1 uses 0 and 1, tab 2 uses 6 and
	 * 7, and tab 3 uses 2 and 3.
	 */
	private CornerTab[] cornerTabs;
	private static final int MODE_PREVIEW = 1;
	private static final int MODE_RECYCLE = 2;
	/**
	 * Starts at -1, which matches neither constant, so setMode(-1) as called from setAllTabsActive
	 * enables every tab.
	 */
	private int mode = -1;
	
	public SmartopTabFrame(Context context) {
		super(context, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// These variables should be set before initializing the children of this frame
		tabs = new TabItem[4];
		cornerTabs = new CornerTab[8];
	
		margin = 
			ScreenScale.scaleX(ScaleValuesQuaternary.TAB_MARGIN);
		
		// The tab area's scaled size minus a margin on each side, leaving room for the corner
		// pieces; for example, a scaled width of 700 with a margin of 50 gives a verticalSize of
		// 600.
		horizontalSize = 
			ScreenScale.scaleY(ScaleValuesQuaternary.TAB_AREA_HEIGHT) - margin * 2;
		
		verticalSize = 
			ScreenScale.scaleX(ScaleValuesQuaternary.TAB_AREA_WIDTH) - margin * 2;
		
		{
			// Tabs 1 and 3 are created first because tabs 0 and 2, the corners and centerPanel all
			// add anchor rules that point at them.
			tabs[1] = new TabItem(this, context, verticalSize, margin, 1);
			tabs[1].setRuleValue(12);
			tabs[1].setRuleValue(8);
			
			// Only this tab gets the slide-in, and each createSlideIn call returns a new Animation
			// instance.
			tabs[1].setAnimation(createSlideIn());
			tabs[1].startAnimation(createSlideIn());
			tabs[1].setActive(false);
			tabs[1].setBackgroundResource(R.drawable.play_tab_top_n);
			addView(tabs[1], tabs[1].getParams());
		}
		
		{
			tabs[3] = new TabItem(this, context, verticalSize, margin, 3);
			tabs[3].setRuleValue(13);
			tabs[3].setRuleValue(8);
			tabs[3].setPadding(0, 0, 0, 0);
			
			tabs[3].setActive(false);
			tabs[3].setBackgroundResource(R.drawable.play_tab_bottom_n);

			addView(tabs[3], tabs[3].getParams());
		}
		
		{
			// Tabs 0 and 2 are margin wide and horizontalSize tall, while tabs 1 and 3 are
			// verticalSize wide and margin tall.
			tabs[0] = new TabItem(this, context, margin, horizontalSize, 0);
			tabs[0].setRuleValue(11);
			tabs[0].addAnchorRule(4, tabs[3], 0);
			tabs[0].addAnchorRule(5, tabs[1], 0);
			
			tabs[0].setBackgroundColor(Color.LTGRAY);

			tabs[0].setActive(false);
			tabs[0].setPadding(0, 0, 0, 0);
			
			tabs[0].setBackgroundResource(R.drawable.play_tab_left_n);
			addView(tabs[0], tabs[0].getParams());
		}
		
		{
			tabs[2] = new TabItem(this, context, margin, horizontalSize, 2);
			tabs[2].setRuleValue(10);
			tabs[2].addAnchorRule(4, tabs[3], 0);
			tabs[2].addAnchorRule(5, tabs[1], 0);
			
			tabs[2].setActive(false);
			
			tabs[2].setBackgroundResource(R.drawable.play_tab_right_n);

			addView(tabs[2], tabs[2].getParams());
		}
		
		{
			// Each corner piece is margin by margin and is anchored to the tab it belongs to, so
			// that tab must already exist.
			cornerTabs[0] = new CornerTab(this, context, margin, margin, 1);
			cornerTabs[0].addAnchorRule(3, tabs[1], 0);
			cornerTabs[0].setBackgroundResource(R.drawable.play_tab_top_left_n);
			addView(cornerTabs[0], cornerTabs[0].getParams());
		}
		
		{
			cornerTabs[1] = new CornerTab(this, context, margin, margin, 1);
			cornerTabs[1].addAnchorRule(1, tabs[1], 0);
			cornerTabs[1].setBackgroundResource(R.drawable.play_tab_top_right_n);
			addView(cornerTabs[1], cornerTabs[1].getParams());
		}
		
		{
			cornerTabs[4] = new CornerTab(this, context, margin, margin, 0);
			cornerTabs[4].addAnchorRule(0, tabs[0], 0);
			cornerTabs[4].setBackgroundResource(R.drawable.play_tab_left_top_n);
			addView(cornerTabs[4], cornerTabs[4].getParams());
		}
		
		{
			cornerTabs[5] = new CornerTab(this, context, margin, margin, 0);
			cornerTabs[5].addAnchorRule(2, tabs[0], 0);
			cornerTabs[5].setBackgroundResource(R.drawable.play_tab_left_bottom_n);
			addView(cornerTabs[5], cornerTabs[5].getParams());
		}

		
		{
			cornerTabs[7] = new CornerTab(this, context, margin, margin, 2);
			cornerTabs[7].addAnchorRule(0, tabs[2], 0);
			cornerTabs[7].setBackgroundResource(R.drawable.play_tab_right_top_n);
			addView(cornerTabs[7], cornerTabs[7].getParams());
		}
		
		{
			cornerTabs[6] = new CornerTab(this, context, margin, margin, 2);
			cornerTabs[6].addAnchorRule(2, tabs[2], 0);
			cornerTabs[6].setBackgroundResource(R.drawable.play_tab_right_bottom_n);
			addView(cornerTabs[6], cornerTabs[6].getParams());
		}
		
		{
			cornerTabs[2] = new CornerTab(this, context, margin, margin, 3);
			cornerTabs[2].addAnchorRule(3, tabs[3], 0);
			cornerTabs[2].setBackgroundResource(R.drawable.play_tab_bottom_left_n);
			addView(cornerTabs[2], cornerTabs[2].getParams());
		}
		
		{
			cornerTabs[3] = new CornerTab(this, context, margin, margin, 3);
			cornerTabs[3].addAnchorRule(1, tabs[3], 0);
			cornerTabs[3].setBackgroundResource(R.drawable.play_tab_bottom_right_n);
			addView(cornerTabs[3], cornerTabs[3].getParams());
		}
		

		{
			// Added after the tabs and corners, so it is drawn above them.
			centerView = new FlickableView(context);
			centerView.setBackgroundColor(Color.TRANSPARENT);
			centerView.setDropListener(this);
			centerView.setClipChildren(false);
			addView(centerView, centerView.getParams());
		}
		
		{
			// Gives the same value as verticalSize, so the panel is exactly as wide as tabs 1 and
			// 3.
			int width =
				ScreenScale.scaleX(ScaleValuesQuaternary.TAB_AREA_WIDTH) - margin * 2;
			centerPanel = new ParamRelativeLayout(context, width, LayoutParams.FILL_PARENT);
			centerPanel.addAnchorRule(4, tabs[3], 0);
			centerPanel.addAnchorRule(5, tabs[1], 0);
			centerPanel.setRuleValue(8);
			centerPanel.setRuleValue(9);
			addView(centerPanel, centerPanel.getParams());
		}
	}
	
	/**
	 * Defines the animation as slid in vertical direction
	 * @return The animation
	 */
	private static  Animation createSlideIn() {
		// Moves along Y only, starting one full height of the view above its final place (-1.0
		// relative to itself) and ending at rest.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		animation.setDuration(2000);   // animation duration
		animation.setInterpolator(new AccelerateInterpolator());
		// Keeps the end position after the animation stops, instead of jumping back to the start
		// offset.
		animation.setFillAfter(true);
		
	    return animation;
	}

	
	/**
	 * Restores the normal drawables of one tab and its two corners. An index outside 0 to 3
	 * changes nothing.
	 */
	private void setTabImages(int index) {
		switch(index) {
		case 0:
			tabs[0].setBackgroundResource(R.drawable.play_tab_left_n);
			cornerTabs[4].setBackgroundResource(R.drawable.play_tab_left_top_n);
			cornerTabs[5].setBackgroundResource(R.drawable.play_tab_left_bottom_n);
			break;
		case 1:
			tabs[1].setBackgroundResource(R.drawable.play_tab_top_n);
			cornerTabs[0].setBackgroundResource(R.drawable.play_tab_top_left_n);
			cornerTabs[1].setBackgroundResource(R.drawable.play_tab_top_right_n);
			break;
		case 2:

			tabs[2].setBackgroundResource(R.drawable.play_tab_right_n);
			cornerTabs[6].setBackgroundResource(R.drawable.play_tab_right_bottom_n);
			cornerTabs[7].setBackgroundResource(R.drawable.play_tab_right_top_n);
			break;
		case 3:
			tabs[3].setBackgroundResource(R.drawable.play_tab_bottom_n);
			cornerTabs[2].setBackgroundResource(R.drawable.play_tab_bottom_left_n);
			cornerTabs[3].setBackgroundResource(R.drawable.play_tab_bottom_right_n);
			break;
		}
	}
	
	/**
	 * Acts only on a tab that is both active and enabled. A disabled tab keeps its disabled
	 * drawables and its active flag.
	 */
	private void deactivateTab(int index) {
		if (tabs[index].getActive() && tabs[index].getEnabled()) {
			setTabImages(index);
			tabs[index].setActive(false);
		}
	}

	/**
	 * Clears the background of the four tabs only; the corner pieces keep theirs.
	 */
	public final void clearBackgrounds() {
		for (TabItem tab : tabs) {
			tab.setBackgroundResource(0);
		}
	}
	
	/**
	 * Checking -1 first avoids indexing tabs[-1]. The active flag is not cleared here, so
	 * findActiveTabInfo still reports the tab that was dropped on.
	 */
	@Override
	public void onDrop(int areaIndex) {
		/* Reset the tab images to their normal state */
		if (areaIndex != -1 &&
				tabs[areaIndex].getEnabled())
			setTabImages(areaIndex);
	}

	/**
	 * The index must be 0 to 3, because there is no -1 check. For example, after hovering tab 0
	 * and then tab 2, tab 0 gets its normal drawables back and tab 2 is highlighted.
	 */
	@Override
	public void onAreaHover(int currentIndex) {
		if (this.currentIndex != currentIndex)
			deactivateTab(this.currentIndex);
		
		this.currentIndex = currentIndex;

        // A tab that is already active is not redrawn, so repeated hover events over one tab do no
        // extra work.
        boolean onAlreadyActiveTab = tabs[this.currentIndex].getActive();

		if (!onAlreadyActiveTab && tabs[this.currentIndex].getEnabled()) {
			switch(this.currentIndex) {
			case 0:
				tabs[0].setBackgroundResource(R.drawable.play_tab_action_left_f);
				cornerTabs[4].setBackgroundResource(R.drawable.play_tab_action_left_f_up);
				cornerTabs[5].setBackgroundResource(R.drawable.play_tab_action_left_f_down);
				break;
			case 1:
				tabs[1].setBackgroundResource(R.drawable.play_tab_action_up_f);
				cornerTabs[0].setBackgroundResource(R.drawable.play_tab_action_up_f_left);
				cornerTabs[1].setBackgroundResource(R.drawable.play_tab_action_up_f_right);
				break;
			case 2:
				tabs[2].setBackgroundResource(R.drawable.play_tab_action_right_f);
				cornerTabs[7].setBackgroundResource(R.drawable.play_tab_action_right_f_up);
				cornerTabs[6].setBackgroundResource(R.drawable.play_tab_action_right_f_down);
				break;
			case 3:
				tabs[3].setBackgroundResource(R.drawable.play_tab_action_down_f);
				cornerTabs[2].setBackgroundResource(R.drawable.play_tab_action_down_f_left);
				cornerTabs[3].setBackgroundResource(R.drawable.play_tab_action_down_f_right);
				break;
			}
			
			// Marked active only when it was highlighted, so a disabled tab never becomes active
			// through hovering.
			tabs[this.currentIndex].setActive(true);
		}
	}

	/**
	 * Goes through the same active-and-enabled check as a change of hover target.
	 */
	@Override
	public void onAreaLeave(int areaIndex) {
		deactivateTab(areaIndex);
	}

	/**
	 * The null checks only guard entries the constructor did not fill; an index outside 0 to 3
	 * still throws.
	 */
	public void setTabTitle(String label, int index) {
		if (tabs[index] != null) {
			tabs[index].setLabel(label);
		}
	}
	
	public final void setTabInfo(ContentsItem info, int index) {
		if (tabs[index] != null) {
			tabs[index].setTabInfo(info);
		}
	}
	
	/**
	 * Every tab is checked and a later match replaces an earlier one, so if several tabs are
	 * active the highest index wins. The result is null when no tab is active or the active tab
	 * has no info.
	 */
	public final ContentsItem findActiveTabInfo() {
		ContentsItem activeApp = null;
		
		for (int i = 0; i < 4; i++) {
			if (tabs[i].getActive()) {
				activeApp = tabs[i].getTabInfo();
			}
		}
		
		return activeApp;
	}

	/**
	 * 	Enables or disables all four tabs
	 */
	public final void setAllTabsActive(boolean active) {
		// The active argument decides each tab's enabled flag and drawables; the tabs' active
		// flags are not touched.
		for (int i = 0; i < 4; i++) {
			if (active) {
				setTabActive(active, i);
				// Reapplying the stored mode after each enable brings the mode's restrictions
				// back, for example disabling the savelocal tab again in preview mode.
				setMode(mode);
			} else {
				setTabActive(active, i);
			}
		}
	}
	
	/**
	 * Sets individual tab active/inactive status
	 */
	public final void setTabActive(boolean active, int tabIndex) {
		// Despite the parameter name, this sets the tab's enabled flag; its hover active flag is
		// left unchanged.
		tabs[tabIndex].setTabEnabled(active);
		
		if (!active) {
			switch(tabIndex) { 
			case 0:
				tabs[0].setBackgroundResource(R.drawable.play_tab_left_d);
				cornerTabs[4].setBackgroundResource(R.drawable.play_tab_left_top_d);
				cornerTabs[5].setBackgroundResource(R.drawable.play_tab_left_bottom_d);
				break;
			case 1:
				tabs[1].setBackgroundResource(R.drawable.play_tab_top_d);
				cornerTabs[0].setBackgroundResource(R.drawable.play_tab_top_left_d);
				cornerTabs[1].setBackgroundResource(R.drawable.play_tab_top_right_d);
				break;
			case 2:
				tabs[2].setBackgroundResource(R.drawable.play_tab_right_d);
				cornerTabs[6].setBackgroundResource(R.drawable.play_tab_right_bottom_d);
				cornerTabs[7].setBackgroundResource(R.drawable.play_tab_right_top_d);
				break;
			case 3:
				tabs[3].setBackgroundResource(R.drawable.play_tab_bottom_d);
				cornerTabs[2].setBackgroundResource(R.drawable.play_tab_bottom_left_d);
				cornerTabs[3].setBackgroundResource(R.drawable.play_tab_bottom_right_d);
				break;
			}
		} else {
			setTabImages(tabIndex);
		}
	}
	
	/**
	 * The frame must already have a parent, because getParent() is used without a check.
	 */
	public void setPreviewBitmap(Bitmap frame) {
		// Bring this frame to the front so it receives the touch events
		getParent().bringChildToFront(this);

		centerView.showItems(frame);
	}

	public void setTabBitmap(Bitmap icon, int index) {
		if (tabs[index] != null) {
			tabs[index].setIcon(icon);
		}
	}
	
	/**
	 * This method updates the state of the recycle related tabs.
	 */
	public final void updateRecycleTabs(boolean isExternal) {
		// When true, only the tab holding the recycle key is re-enabled, with its normal
		// drawables. When false, that tab is disabled and every other tab with info is enabled.
		// Tabs without info are skipped in both cases.
		for (TabItem tab : tabs) {
			if (isExternal != false) {
				if (tab.getTabInfo() != null && tab.getTabInfo().getKey().equals("jp.co.zennolor.lumix_link.activity.recycle")) {
					// The drawables are chosen by the item's own getIndex(), while the next line
					// sets the flag on the tab being looped over, so both are kept in step.
					setTabActive(true, tab.getTabInfo().getIndex());
					tab.setTabEnabled(true);
				}
			} else {
				if (tab.getTabInfo() != null) {
					if (tab.getTabInfo().getKey().equals("jp.co.zennolor.lumix_link.activity.recycle")) {
						setTabActive(false, tab.getTabInfo().getIndex());
						tab.setTabEnabled(false);
					} else {
						tab.setTabEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Preview mode disables the savelocal tab; recycle mode also disables a second fixed key; any
	 * other mode enables every tab. Enabling only sets the flag, so a tab disabled earlier keeps
	 * its disabled drawables until setTabActive(true) or a drop resets them.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
		
		// The loop rewrites every tab's flag, so this overrides an earlier
		// updateRecycleTabs(false) result, and the reverse holds too.
		for (TabItem tab : tabs) {
			if (mode == MODE_PREVIEW) {
				if (tab.getTabInfo() != null) {
					if (tab.getTabInfo().getKey().equals("jp.co.zennolor.lumix_link.activity.savelocal")) {
						setTabActive(false, tab.getTabInfo().getIndex());
						tab.setTabEnabled(false);
					} else {
						tab.setTabEnabled(true);
					}
				} else {
					tab.setTabEnabled(true);
				}

			} else if (mode == MODE_RECYCLE) {
				if (tab.getTabInfo() != null) {
					String tabAppKey = tab.getTabInfo().getKey();
					if (tabAppKey.equals("jp.co.zennolor.lumix_link.activity.savelocal")) {
						setTabActive(false, tab.getTabInfo().getIndex());
						tab.setTabEnabled(false);
					} else if (tabAppKey.equals("jp.co.zennolor.lumix_link.activity.picmatecloud")) {
						setTabActive(false, tab.getTabInfo().getIndex());
						tab.setTabEnabled(false);
					} else {
						tab.setTabEnabled(true);
					}
				} else {
					tab.setTabEnabled(true);
				}
			} else {
				tab.setTabEnabled(true);
			}
		}
	}

	/**
	 * -1 is treated as no area and gives false without touching the array; other indices must be 0
	 * to 3.
	 */
	public final boolean isTabEnabled(int index) {
		if (index == -1) {
			return false;
		}
		
		return tabs[index].getEnabled();
	}

	/**
	 * Dispatch a touch event to the draggable view
	 */
	public final void dispatchTouch(MotionEvent mev) {
		centerView.startDrag(mev);
	}

	/**
	 * Views go into centerPanel, not into the frame itself, so they are laid out between tabs 1
	 * and 3.
	 */
	public final void addContent(View view) {
		centerPanel.addView(view);
	}
}
