/*
 * Info bar showing a BatteryIndicator held as thumbnail, a counter and a single-line title that
 * ends in an ellipsis. The constructor builds these three children in either orientation, adding a
 * translucent black background only in landscape, while applyLayout sets their positions and text
 * size, so it has to run after construction. The setters change text or the indicator level;
 * setTitleMode swaps the title for a location label and hides the indicator.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.BatteryIndicator;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

/**
 * The View containng the title and position of the image in the smartOP view.
 */
public final class PictureInfoView extends ParamRelativeLayout {

    private ParamTextView titleText;

    private BatteryIndicator thumbnail;

    private ParamTextView counterText;

    /**
     * The default 10.5 is replaced in the constructor by half the scaled bar height and applied in
     * pixels by applyLayout.
     */
    private float textSize = 10.5f;

    private int thumbWidth = 0, thumbHeight = 0;

    public PictureInfoView(Context context, final int viewheight) {
        // viewheight is the bar height; the width fills the parent.
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, viewheight);
        if (ScreenScale.isPortraitLayout()) {
            textSize = ScreenScale
                    .scaledHeight(ScaleValuesQuaternary.INFO_BAR_HEIGHT) / 2;

            thumbHeight = ScreenScale.scaledHeight(ScaleValuesQuaternary.INFO_BAR_HEIGHT) / 2;
            // The indicator is half the bar height with a 4:3 width, e.g. 40 high gives 160 / 3 =
            // 53 wide.
            thumbWidth = (thumbHeight * 4 / 3);
            thumbnail = new BatteryIndicator(context, thumbWidth, thumbHeight);
            addView(thumbnail, thumbnail.getRelativeLayoutParams());

            counterText = new ParamTextView(context);
            counterText.setText(" ");
            addView(counterText, counterText.getParams());

            // In portrait the title width is half of SCREEN_WIDTH scaled as a height; the
            // landscape branch scales it as a width.
            titleText = new ParamTextView(context,
                    ScreenScale.scaledHeight(ScaleValuesQuaternary.SCREEN_WIDTH) / 2);
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            addView(titleText, titleText.getParams());

        } else {
            // Alpha 190 of 255 gives a semi-transparent black bar, in landscape only.
            setBackgroundColor(Color.argb(190, 0, 0, 0));

            textSize = ScreenScale
                    .scaledHeight(ScaleValuesQuaternary.INFO_BAR_HEIGHT) / 2;
            thumbHeight = ScreenScale.scaledHeight(ScaleValuesQuaternary.INFO_BAR_HEIGHT) / 2;
            thumbWidth = (thumbHeight * 4 / 3);
            thumbnail = new BatteryIndicator(context, thumbWidth, thumbHeight);
            addView(thumbnail, thumbnail.getRelativeLayoutParams());

            counterText = new ParamTextView(context);
            counterText.setText(" ");
            addView(counterText, counterText.getParams());

            ScreenScale.scaledWidth(ScaleValuesQuaternary.SCREEN_HEIGHT);
            titleText = new ParamTextView(context,
                    ScreenScale.scaledWidth(ScaleValuesQuaternary.SCREEN_WIDTH) / 2);
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            addView(titleText, titleText.getParams());
        }
    }

    /**
     * Assign a different layout depending on the layout mode reported by the
     * ScreenScale class.
     */
    public void applyLayout() {
        // Both branches clear the texts and size them with textSize; they differ in how the title
        // and indicator are anchored.
        if (ScreenScale.isPortraitLayout()) {

            titleText.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);

            titleText.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
            titleText.setText("");
            titleText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    textSize);

            thumbnail.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_TOP);
            thumbnail.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);

            counterText.setText("");
            // The counter lines up with the indicator's top, offset by the scaled INFO_MARGIN.
            counterText.addAnchorRule(RelativeLayout.ALIGN_TOP, thumbnail,
                    ScreenScale.scaledWidth(ScaleValuesQuaternary.INFO_MARGIN));
            counterText.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
            counterText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    textSize);
        } else {

            thumbnail.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_TOP);
            thumbnail.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);
            // In landscape the indicator also gets a layout rule carrying the scaled INFO_MARGIN.
            thumbnail.setLayoutRule(
                    1,
                    ScreenScale
                            .scaledWidth(ScaleValuesQuaternary.INFO_MARGIN));

            counterText.setText("");
            counterText.addAnchorRule(RelativeLayout.ALIGN_TOP, thumbnail,
                    ScreenScale.scaledWidth(ScaleValuesQuaternary.INFO_MARGIN));
            counterText.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
            counterText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    textSize);

            titleText.setText("");
            titleText.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
            titleText.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The title gets a further rule carrying the scaled INFO_MARGIN.
            titleText.addRuleValues(3, ScreenScale
                    .scaledWidth(ScaleValuesQuaternary.INFO_MARGIN));
            titleText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    textSize);
        }
    }

    public void setThumbnailState(int state) {
        // The state is passed straight through as the indicator level.
        thumbnail.setLevel(state);
    }

    public void setCounter(int idx, int total) {
        // A zero total always shows 0 / 0; otherwise the counter is one-based, e.g. idx 4 of 12
        // shows 5 / 12. An idx below 0 or a negative total leaves the previous text.
        if (total == 0) {
            counterText.setText("0 / 0");
        } else if (idx + 1 > 0 && total > 0) {
            counterText.setText(new StringBuilder().append(Integer.toString(idx + 1))
                    .append(" / ").append(Integer.toString(total))
                    .toString());
        }
    }

    public void setTitle(String string) {
        titleText.setText(string);
    }

    public void setNumber(int i) {
        // Negative numbers are ignored and the current text stays.
        if (i >= 0) {
            counterText.setText(Integer.toString(i));
        }
    }

    public void setTitleMode(int mode) {
        // Mode 0 only shows the indicator and keeps the title; modes 1 and 2 show a string
        // resource and hide the indicator; any other value changes nothing.
        if (mode == 0) {
            thumbnail.setVisibility(VISIBLE);
        } else if (mode == 1) {
            titleText.setText(
                    (getContext().getText(R.string.picturejump_location_gallery)));
            thumbnail.setVisibility(INVISIBLE);
        } else if (mode == 2) {
            titleText.setText(
                    (getContext().getText(R.string.picmate_cloud_folder_name)));
            thumbnail.setVisibility(INVISIBLE);
        }
    }
}
