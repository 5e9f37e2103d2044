/*
 * Shows one picture-style adjustment as a horizontal slider with an icon, a live signed value and
 * a -5/0/+5 scale. Slider positions run from 0 to 10 and are shown and reported minus 5, so the
 * centre position 5 means 0. Dragging updates the label and progress on every change. Only
 * releasing the thumb sends the value, with this view's styleIndex, to the controller's
 * styleListener. applyLayout sizes the parts with horizontal screen scaling.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.widget.SeekBar;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamSeekBar;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

final class HorizontalPictureStyleView extends ParamRelativeLayout implements
		SeekBar.OnSeekBarChangeListener {
	private ParamImageView imageView;
	private ParamSeekBar seekBar;
	/**
	 * Raw slider position from 0 to 10, starting at the centre; getValue returns this raw value,
	 * not the shifted one.
	 */
	private int progress = 5;
	private ParamTextView valueLabel;
	private ParamRelativeLayout sliderRow;
	private ParamRelativeLayout scaleRow;
	private ParamTextView labelPlus;
	private ParamTextView labelMinus;
	private ParamTextView labelZero;
	/**
	 * A number from 0 to 3 picked from the icon resource; it is sent with each change so the
	 * listener knows which adjustment moved.
	 */
	private int styleIndex;
	final SetupController controller;

	public HorizontalPictureStyleView(SetupController setupController,
			Context context, int value) {
		super(context);
		controller = setupController;
		// Contrast and any unlisted resource map to 0, sharpness to 1, saturation to 2 and noise
		// reduction to 3.
		switch (value) {
		case R.drawable.setup_pstyle_noise_reduction:
			styleIndex = 3;
			break;
		case R.drawable.setup_pstyle_saturation:
			styleIndex = 2;
			break;
		case R.drawable.setup_pstyle_sharpness:
			styleIndex = 1;
			break;
		case R.drawable.setup_pstyle_contrast:
		default:
			styleIndex = 0;
			break;
		}
		sliderRow = new ParamRelativeLayout(context);
		imageView = new ParamImageView(context);
		imageView.setImageResource(value);
		sliderRow.addView(imageView, imageView.getRelativeLayoutParams());
		seekBar = new ParamSeekBar(context);
		seekBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.setting_horizontal_seek_bar));
		seekBar.setThumb(getResources().getDrawable(R.drawable.setting_tumb));
		seekBar.setThumbOffset(0);
		seekBar.setRuleValue(10);
		seekBar.setRuleValue(9);
		// A maximum of 10 with centre 5 gives eleven steps, -5 through +5 after the shift.
		seekBar.setMax(10);
		seekBar.setProgress(progress);
		seekBar.setPadding(5, 7, 5, 7);
		seekBar.setOnSeekBarChangeListener(this);
		sliderRow.addView(seekBar, seekBar.getParams());
		valueLabel = new ParamTextView(context);
		// Starts as "0", since progress begins at 5.
		valueLabel.setText(formatSigned((seekBar.getProgress() - 5)));
		sliderRow.addView(valueLabel, valueLabel.getParams());
		addView(sliderRow, sliderRow.getParams());
		scaleRow = new ParamRelativeLayout(context);
		scaleRow.setGravity(80);
		labelMinus = new ParamTextView(context);
		labelMinus.setText("-5");
		labelMinus.setRuleValue(11);
		scaleRow.addView(labelMinus, labelMinus.getParams());
		labelZero = new ParamTextView(context);
		labelZero.setText("0");
		labelZero.setRuleValue(8);
		scaleRow.addView(labelZero, labelZero.getParams());
		labelPlus = new ParamTextView(context);
		labelPlus.setText("+5");
		labelPlus.setRuleValue(10);
		scaleRow.addView(labelPlus, labelPlus.getParams());
		addView(scaleRow, scaleRow.getParams());
	}

	/**
	 * Adds "+" only above zero: 3 gives "+3", 0 gives "0", and -3 keeps its own minus sign.
	 */
	private static String formatSigned(int value) {
		return (value > 0) ? ("+" + String.valueOf(value)) : String
				.valueOf(value);
	}

	/**
	 * Uses horizontal scaling throughout, so ScreenScale metrics must already be set.
	 */
	public void applyLayout() {
		sliderRow.setSize(-2, ScreenScale.forHorizontal(ScaleValuesPrimary.SLIDER_ROW_SIZE));
		sliderRow.setRuleValue(13);
		imageView.setLayoutSize(ScreenScale.forHorizontal(ScaleValuesPrimary.SLIDER_ROW_SIZE),
				ScreenScale.forHorizontal(ScaleValuesPrimary.ICON_SIZE));
		imageView.setLayoutRuleSingle(9);
		seekBar.getParams().width = ScreenScale.forHorizontal(ScaleValuesPrimary.HORIZONTAL_SLIDER_LENGTH);
		valueLabel.setTextSize(0, ScreenScale.forHorizontal(ScaleValuesPrimary.LABEL_TEXT_SIZE));
		valueLabel.addAnchorRule(6, seekBar,
				ScreenScale.forHorizontal(ScaleValuesPrimary.HORIZONTAL_LABEL_MARGIN));
		valueLabel.setRuleValue(9);
		scaleRow.setSize(ScreenScale.forHorizontal(ScaleValuesPrimary.HORIZONTAL_SLIDER_LENGTH), -1);
		scaleRow.addAnchorRule(4, sliderRow, 0);
		scaleRow.setRuleValue(10);
		labelMinus.setTextSize(0, ScreenScale.forHorizontal(ScaleValuesPrimary.LABEL_TEXT_SIZE));
		labelZero.setTextSize(0, ScreenScale.forHorizontal(ScaleValuesPrimary.LABEL_TEXT_SIZE));
		labelPlus.setTextSize(0, ScreenScale.forHorizontal(ScaleValuesPrimary.LABEL_TEXT_SIZE));
	}

	/**
	 * Takes a raw position from 0 to 10, so 8 shows "+3". The seek bar calls onProgressChanged
	 * when the position changes, and that updates progress.
	 */
	public void setValue(int value) {
		seekBar.setProgress(value);
		valueLabel.setText(formatSigned((value - 5)));
	}

	public int getValue() {
		return progress;
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int value, boolean flag) {
		valueLabel.setText(formatSigned((value - 5)));
		progress = value;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		controller.styleListener.onStyleChanged(styleIndex, progress - 5);
	}
}
