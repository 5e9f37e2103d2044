/*
 * Shows one picture-style adjustment as a vertical slider with a live signed value, an icon and a
 * +5/0/-5 scale. Slider positions run from 0 to 10 and are displayed and reported minus 5, so the
 * starting centre position means 0. The slider calls back through PickerCallback. onValueChanged
 * tracks each step in progress and the label. onSettled sends the final shifted value, with
 * styleIndex, to the controller's styleListener. applyLayout sizes and anchors the parts with
 * vertical screen scaling.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutSeekBar;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.PickerCallback;

final class VerticalPictureStyleView extends ParamRelativeLayout implements PickerCallback {
    private LayoutSeekBar slider;
    /**
     * Raw position from 0 to 10 as last reported by onValueChanged; getValue returns it unshifted.
     */
    private int progress = 5;
    private ParamTextView valueLabel;
    private ParamImageView iconView;
    private ParamRelativeLayout sliderRow;
    private ParamRelativeLayout scaleRow;
    private ParamTextView labelPlus;
    private ParamTextView labelMinus;
    private ParamTextView labelZero;
    /**
     * Stays 0 when the resource matches no case, since the switch has no default, so unlisted
     * icons report with the same index as contrast.
     */
    private int styleIndex;
    final SetupController controller;

    public VerticalPictureStyleView(SetupController setupController, Context context, int resourceSeekBarBg) {
        super(context);
        controller = setupController;

        // The same resource both picks styleIndex here and is drawn in iconView below.
        switch (resourceSeekBarBg) {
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
                styleIndex = 0;
                break;
        }

        sliderRow = new ParamRelativeLayout(context);
        slider = new LayoutSeekBar(context);
        slider.setProgressDrawable(getResources().getDrawable(R.drawable.setting_vertical_seek_bar));
        slider.setThumb(getResources().getDrawable(R.drawable.setting_tumb));
        slider.setThumbOffset(0);
        slider.setRule(12);
        slider.setRule(8);
        // Eleven positions, 0 to 10, become -5 through +5 after the shift.
        slider.setMax(10);
        slider.setProgress(progress);
        slider.setPadding(7, 5, 7, 5);
        // Routes value changes and settling on the slider to onValueChanged and onSettled on this
        // view.
        slider.setSeekListener(this);
        sliderRow.addView(slider, slider.getParams());

        valueLabel = new ParamTextView(context);
        // Starts as "0", since progress begins at 5.
        valueLabel.setText(formatSigned((slider.getProgress() - 5)));
        sliderRow.addView(valueLabel, valueLabel.getParams());

        iconView = new ParamImageView(context);
        iconView.setImageResource(resourceSeekBarBg);
        sliderRow.addView(iconView, iconView.getRelativeLayoutParams());

        addView(sliderRow, sliderRow.getParams());

        scaleRow = new ParamRelativeLayout(context);

        labelPlus = new ParamTextView(context);
        labelPlus.setText("+5");
        labelPlus.setRuleValue(12);
        labelPlus.setRuleValue(10);
        scaleRow.addView(labelPlus, labelPlus.getParams());

        labelZero = new ParamTextView(context);
        labelZero.setText("0");
        labelZero.setRuleValue(9);
        labelZero.setRuleValue(10);
        scaleRow.addView(labelZero, labelZero.getParams());

        labelMinus = new ParamTextView(context);
        labelMinus.setText("-5");
        labelMinus.setRuleValue(13);
        labelMinus.setRuleValue(10);
        scaleRow.addView(labelMinus, labelMinus.getParams());
        addView(scaleRow, scaleRow.getParams());
    }

    /**
     * Adds "+" only for positive values: 4 gives "+4", 0 gives "0", and -4 keeps its own minus
     * sign.
     */
    private static String formatSigned(int value) {
        return (value > 0) ? ("+" + String.valueOf(value)) : String.valueOf(value);
    }

    @Override
    public void onSettled() {
        controller.styleListener.onStyleChanged(styleIndex, progress - 5);
    }

    @Override
    public void onValueChanged(int value) {
        valueLabel.setText(formatSigned((value - 5)));
        progress = value;
    }

    /**
     * Uses vertical scaling only, so ScreenScale metrics must be set before this is called. The
     * slider length is also given to scaleRow, so the scale labels' row is as tall as the track.
     */
    public void applyLayout() {
        sliderRow.setSize(ScreenScale.forVertical(ScaleValuesPrimary.SLIDER_ROW_SIZE), -2);
        sliderRow.setRuleValue(10);
        slider.getParams().height = ScreenScale.forVertical(ScaleValuesPrimary.VERTICAL_SLIDER_LENGTH);
        valueLabel.setTextSize(0, ScreenScale.forVertical(ScaleValuesPrimary.LABEL_TEXT_SIZE));
        valueLabel.addAnchorRule(RelativeLayout.ALIGN_LEFT, slider, ScreenScale.forVertical(ScaleValuesPrimary.VERTICAL_LABEL_MARGIN));
        valueLabel.setRuleValue(RelativeLayout.ALIGN_BOTTOM);
        // The noise-reduction icon (styleIndex 3) takes the wider row size as its width; the other
        // icons are square at the icon size.
        if (styleIndex == 3) {
            iconView.setLayoutSize(ScreenScale.forVertical(ScaleValuesPrimary.SLIDER_ROW_SIZE), ScreenScale.forVertical(ScaleValuesPrimary.ICON_SIZE));
        }
        else {
            iconView.setLayoutSize(ScreenScale.forVertical(ScaleValuesPrimary.ICON_SIZE), ScreenScale.forVertical(ScaleValuesPrimary.ICON_SIZE));
        }
        iconView.setLayoutRuleAnchor(RelativeLayout.ALIGN_LEFT, valueLabel, ScreenScale.forVertical(ScaleValuesPrimary.VERTICAL_LABEL_MARGIN));
        iconView.setLayoutRuleSingle(RelativeLayout.ALIGN_BOTTOM);
        scaleRow.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScale.forVertical(ScaleValuesPrimary.VERTICAL_SLIDER_LENGTH));
        // Places the scale below sliderRow with the same margin used for the label and the icon.
        scaleRow.addAnchorRule(RelativeLayout.BELOW, sliderRow, ScreenScale.forVertical(ScaleValuesPrimary.VERTICAL_LABEL_MARGIN));

        labelPlus.setTextSize(0, ScreenScale.forVertical(ScaleValuesPrimary.LABEL_TEXT_SIZE));
        labelZero.setTextSize(0, ScreenScale.forVertical(ScaleValuesPrimary.LABEL_TEXT_SIZE));
        labelMinus.setTextSize(0, ScreenScale.forVertical(ScaleValuesPrimary.LABEL_TEXT_SIZE));
    }

    /**
     * Takes a raw position from 0 to 10 and sets the label directly. progress changes only through
     * onValueChanged, so getValue gives what the slider last reported.
     */
    public void setValue(int value) {
        slider.setProgress(value);
        valueLabel.setText(formatSigned((value - 5)));
    }

    public int getValue() {
        return progress;
    }
}
