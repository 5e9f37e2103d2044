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
	ArrayList visibleIndices = new ArrayList();
	MenuItem2 itemSet;
	private String[] labels;
	String languageCode;
	private boolean showDetail = true;
	int selectedIndex;

	public DrumSelectorPanel(Context context, ViewGroup parentView,
			MenuItem2 items) {
		itemSet = items;
		int selectedIndex = this.loadItems(context);
		labels = new String[visibleIndices.size()];
		for (int i = 0; i < visibleIndices.size(); i++) {
			labels[i] = ((MenuItem2) itemSet.children.get(((Integer) visibleIndices
					.get(i)).intValue())).title.getText(languageCode);
		}

		int width, height, edgeWidth;
		boolean isVertical = ScreenScale.isVertical();
		if (isVertical) {
			width = ScreenScale.forVertical(ScaleValuesPrimary.DRUM_WIDTH);
			height = ScreenScale.forHorizontal(ScaleValuesPrimary.DRUM_HEIGHT);
			edgeWidth = ScreenScale.forVertical(ScaleValuesPrimary.DRUM_EDGE_WIDTH);
		} else {
			width = ScreenScale.forHorizontal(ScaleValuesPrimary.DRUM_WIDTH);
			height =ScreenScale.forVertical(ScaleValuesPrimary.DRUM_HEIGHT);
			edgeWidth = ScreenScale.forHorizontal(ScaleValuesPrimary.DRUM_EDGE_WIDTH);
		}

		int sideHeight = height / 4;
		ParamImageView leftImage = new ParamImageView(context, edgeWidth,
				sideHeight);
		leftImage.setScaleType(ImageView.ScaleType.FIT_END);
		leftImage.setImageResource(R.drawable.setup_pstyle_drum_center_left);
		leftImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		parentView.addView(leftImage, leftImage.getParams());
		picker = new DrumPicker(context);
		picker.setItemTypeface(Typeface.DEFAULT_BOLD);
		picker.prepare();
		picker.setItems(labels, width, height, 17, true);
		picker.setAnchor(leftImage, 0);
		picker.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		picker.setOnValueSelectListener(new DrumSelectionListener(this));
		setPickerIndex(selectedIndex);
		parentView.addView(picker, picker.getParams());
		ParamImageView rightImage = new ParamImageView(context, width,
				sideHeight);
		rightImage.setImageResource(R.drawable.setup_pstyle_drum_center);
		rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
		rightImage.addRule(RelativeLayout.RIGHT_OF, leftImage, 0);
		parentView.addView(rightImage, rightImage.getParams());
		ParamImageView rightEdgeImage = new ParamImageView(context, edgeWidth,
				sideHeight);
		rightEdgeImage.setScaleType(ImageView.ScaleType.FIT_START);
		rightEdgeImage
				.setImageResource(R.drawable.setup_pstyle_drum_center_right);
		rightEdgeImage.addRule(RelativeLayout.RIGHT_OF, rightImage, 0);
		parentView.addView(rightEdgeImage, rightEdgeImage.getParams());
		detailButton = new LayoutButton(context);
		detailButton.setText(R.string.play_btn_untransmit_detail);
		detailButton.setOnClickListener(new DetailClickListener(this));
		parentView.addView(detailButton, detailButton.getParams());
		if (!showDetail)
			detailButton.setVisibility(View.INVISIBLE);
	}

	private void setPickerIndex(int i) {
		picker.setSelectedIndex(i);
		return;
	}

	private int loadItems(Context context) {
		languageCode = context.getResources().getString(
				R.string.setup_language_code);
		int hiddenIndex = 0;
		int selectedIndex = 0;
		for (int i = 0; i < itemSet.children.size(); i++) {
			MenuItem2 item = (MenuItem2) itemSet.children.get(i);
			if (!item.visible) {
				hiddenIndex++;
				continue;
			}
			visibleIndices.add(Integer.valueOf(i));
			if (!itemSet.currentValue.equals(item.value))
				continue;
			selectedIndex = i - hiddenIndex;
			if (item.option != null) {
				if (item.option.equals("no_detail"))
					showDetail = false;
				else
					showDetail = true;
			}
		}
		return selectedIndex;
	}

	public void updateLayout(Context context) {
		ScreenScale.setMetrics(context.getResources().getDisplayMetrics());
		if (ScreenScale.isVertical()) {
			detailButton.resetParams();
			detailButton.setTextSize(0, ScreenScale.forVertical(ScaleValuesPrimary.BUTTON_TEXT_SIZE));
			detailButton.addRule(RelativeLayout.ALIGN_RIGHT, picker,
					ScreenScale.forVertical(ScaleValuesPrimary.BUTTON_MARGIN));
			detailButton.alignTo(picker);
		} else {
			detailButton.resetParams();
			detailButton.setTextSize(0, ScreenScale.forHorizontal(ScaleValuesPrimary.BUTTON_TEXT_SIZE));
			detailButton.addRule(RelativeLayout.ALIGN_RIGHT, picker,
					ScreenScale.forHorizontal(ScaleValuesPrimary.BUTTON_MARGIN));
			detailButton.alignTo(picker);
		}

		return;
	}

	public void setCallback(SelectionCallback selectioncallback) {
		callback = selectioncallback;
	}

	public void setItems(MenuItem2 item2, boolean flag) {
		itemSet = item2;
		if (flag) {
			for (int i = 0; i < itemSet.children.size(); i++) {
				MenuItem2 menuitem = (MenuItem2) itemSet.children.get(i);
				if (menuitem.visible && itemSet.currentValue.equals(menuitem.value)) {
					setPickerIndex(i);
					return;
				}
			}
		}

	}
}
