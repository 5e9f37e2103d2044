/*
 * Builds a drum picker over the enabled children of a menu item, framed by three edge images and
 * topped by a detail button, and adds them all to a parent view. The constructor decides which
 * children are shown by filling visibleIndices, which maps picker positions to child indices.
 * DrumSelectionListener and DetailClickListener share that map. They keep selectedIndex current
 * and pass changes and confirmations to the SelectionCallback set through setCallback.
 * updateLayout places the detail button and needs the views the constructor creates.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.DrumPicker;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;

public final class DrumSelectorPanel {
	private DrumPicker picker;
	LayoutButton detailButton;
	SelectionCallback callback;
	/**
	 * Picker position i shows child visibleIndices.get(i); the order follows children, with
	 * disabled children skipped.
	 */
	ArrayList visibleIndices = new ArrayList();
	MenuItem2 itemSet;
	private String[] labels;
	String languageCode;
	private boolean showDetail = true;
	/**
	 * Set only by DrumSelectionListener; the constructor's starting position reaches the picker
	 * through a separate local variable.
	 */
	int selectedIndex;

	public DrumSelectorPanel(Context context, ViewGroup parentView,
			MenuItem2 items) {
		itemSet = items;
		// Must run before the labels are built, since it fills visibleIndices and languageCode and
		// sets showDetail.
		int selectedIndex = this.loadItems(context);
		labels = new String[visibleIndices.size()];
		for (int i = 0; i < visibleIndices.size(); i++) {
			labels[i] = ((MenuItem2) itemSet.children.get(((Integer) visibleIndices
					.get(i)).intValue())).title.getText(languageCode);
		}

		int width, height, edgeWidth;
		boolean isVertical = ScreenScale.isVertical();
		// In portrait, width and edge scale by the vertical factor and height by the horizontal
		// one; landscape swaps them.
		if (isVertical) {
			width = ScreenScale.forVertical(ScaleValuesPrimary.DRUM_WIDTH);
			height = ScreenScale.forHorizontal(ScaleValuesPrimary.DRUM_HEIGHT);
			edgeWidth = ScreenScale.forVertical(ScaleValuesPrimary.DRUM_EDGE_WIDTH);
		} else {
			width = ScreenScale.forHorizontal(ScaleValuesPrimary.DRUM_WIDTH);
			height =ScreenScale.forVertical(ScaleValuesPrimary.DRUM_HEIGHT);
			edgeWidth = ScreenScale.forHorizontal(ScaleValuesPrimary.DRUM_EDGE_WIDTH);
		}

		// The edge images get a quarter of the drum height, so a 400 px drum gives 100 px images.
		int sideHeight = height / 4;
		ParamImageView leftImage = new ParamImageView(context, edgeWidth,
				sideHeight);
		leftImage.setScaleType(ImageView.ScaleType.FIT_END);
		leftImage.setImageResource(R.drawable.setup_pstyle_drum_center_left);
		leftImage.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);
		parentView.addView(leftImage, leftImage.getRelativeLayoutParams());
		picker = new DrumPicker(context);
		picker.setTypeface(Typeface.DEFAULT_BOLD);
		picker.markStarted();
		picker.setTextItems(labels, width, height, 17, true);
		picker.alignView(leftImage, 0);
		picker.setParamsPosition(RelativeLayout.ALIGN_PARENT_LEFT);
		picker.setListener(new DrumSelectionListener(this));
		setPickerIndex(selectedIndex);
		parentView.addView(picker, picker.getParams());
		ParamImageView rightImage = new ParamImageView(context, width,
				sideHeight);
		rightImage.setImageResource(R.drawable.setup_pstyle_drum_center);
		rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
		rightImage.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF, leftImage, 0);
		parentView.addView(rightImage, rightImage.getRelativeLayoutParams());
		ParamImageView rightEdgeImage = new ParamImageView(context, edgeWidth,
				sideHeight);
		rightEdgeImage.setScaleType(ImageView.ScaleType.FIT_START);
		rightEdgeImage
				.setImageResource(R.drawable.setup_pstyle_drum_center_right);
		rightEdgeImage.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF, rightImage, 0);
		parentView.addView(rightEdgeImage, rightEdgeImage.getRelativeLayoutParams());
		detailButton = new LayoutButton(context);
		detailButton.setText(R.string.play_btn_untransmit_detail);
		detailButton.setOnClickListener(new DetailClickListener(this));
		parentView.addView(detailButton, detailButton.getParams());
		// Hides the button when the preselected item's option is "no_detail".
		if (!showDetail)
			detailButton.setVisibility(View.INVISIBLE);
	}

	private void setPickerIndex(int i) {
		picker.setPickerPosition(i);
		return;
	}

	/**
	 * Returns the picker position of the child whose value equals itemSet.value, counting enabled
	 * children only. Example: children A (enabled), B (disabled) and C (enabled, matching) give
	 * visibleIndices [0, 2] and position 2 - 1 = 1. With no match it returns 0; with several
	 * matches the last one wins.
	 */
	private int loadItems(Context context) {
		languageCode = context.getResources().getString(
				R.string.setup_language_code);
		int hiddenIndex = 0;
		int selectedIndex = 0;
		for (int i = 0; i < itemSet.children.size(); i++) {
			MenuItem2 item = (MenuItem2) itemSet.children.get(i);
			if (!item.enabled) {
				hiddenIndex++;
				continue;
			}
			visibleIndices.add(Integer.valueOf(i));
			if (!itemSet.value.equals(item.value))
				continue;
			selectedIndex = i - hiddenIndex;
			// showDetail comes from the matching item only, and a null option keeps the previous
			// setting.
			if (item.option != null) {
				if (item.option.equals("no_detail"))
					showDetail = false;
				else
					showDetail = true;
			}
		}
		return selectedIndex;
	}

	/**
	 * Reloads screen metrics first, so orientation and sizes match the current configuration. In
	 * both orientations the button goes above the picker, aligned to its right edge with a margin
	 * scaled along the matching axis.
	 */
	public void updateLayout(Context context) {
		ScreenScale.setMetrics(context.getResources().getDisplayMetrics());
		if (ScreenScale.isVertical()) {
			detailButton.resetLayout();
			detailButton.setTextSize(0, ScreenScale.forVertical(ScaleValuesPrimary.BUTTON_TEXT_SIZE));
			detailButton.setAnchor(RelativeLayout.ALIGN_RIGHT, picker,
					ScreenScale.forVertical(ScaleValuesPrimary.BUTTON_MARGIN));
			detailButton.placeAbove(picker);
		} else {
			detailButton.resetLayout();
			detailButton.setTextSize(0, ScreenScale.forHorizontal(ScaleValuesPrimary.BUTTON_TEXT_SIZE));
			detailButton.setAnchor(RelativeLayout.ALIGN_RIGHT, picker,
					ScreenScale.forHorizontal(ScaleValuesPrimary.BUTTON_MARGIN));
			detailButton.placeAbove(picker);
		}

		return;
	}

	public void setCallback(SelectionCallback selectioncallback) {
		callback = selectioncallback;
	}

	/**
	 * Only itemSet changes, plus the picker position when flag is true; visibleIndices and the
	 * labels keep what the constructor built. With flag set, the first enabled child matching the
	 * value moves the picker to its visible position, counted as in loadItems. No match leaves the
	 * picker where it is.
	 */
	public void setItems(MenuItem2 item2, boolean flag) {
		itemSet = item2;
		if (flag) {
			int hiddenIndex = 0;
			for (int i = 0; i < itemSet.children.size(); i++) {
				MenuItem2 menuitem = (MenuItem2) itemSet.children.get(i);
				if (!menuitem.enabled)
					hiddenIndex++;
				if (menuitem.enabled && itemSet.value.equals(menuitem.value)) {
					setPickerIndex(i - hiddenIndex);
					return;
				}
			}
		}

	}
}
