/*
 * Builds a picker for one setting whose choices are the enabled children of a MenuItem2. It shows
 * the chosen title in a label, alongside a seek bar, a 0/± scale and four arrow buttons. The
 * constructor finds the current choice, creates every widget and attaches the listener classes.
 * Those listeners all write back into the shared package fields currentIndex, languageLabel, the
 * two seek bars and the arrow states. layoutViews then places the widgets into the parent: a
 * vertical bar with up/down arrows in landscape, and a horizontal bar with left/right arrows
 * otherwise.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutSeekBar;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamSeekBar;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

/**
 * 設定値を選択するUI部品を定義
 */
public final class LanguageSelectorView {
    /**
     * Parent menu item: its children are the choices, and its value is compared with each child's
     * value to find the current one.
     */
    MenuItem2 settings;
    /**
     * Language code read from string resources in loadLanguages and passed to every title.getText
     * call.
     */
    String languageCode;
    /**
     * Index into settings.children, not a seek-bar position; the position is currentIndex -
     * hiddenBefore. It stays 0 when no enabled child matches settings.value.
     */
    int currentIndex;
    /**
     * Number of disabled children found before the selected one, used as the offset between
     * positions and child indices. Example: children A (disabled), B, C with C selected give
     * currentIndex 2, hiddenBefore 1 and position 1.
     */
    int hiddenBefore = 0;
    ParamTextView languageLabel;
    ParamSeekBar horizontalSeekBar;
    /**
     * Added to the layout only in landscape, while the horizontal bar is added only otherwise;
     * listeners set progress on both, so whichever is shown is current.
     */
    LayoutSeekBar verticalSeekBar;
    /**
     * Receives (cmdType, value) of the newly chosen child; it is dereferenced by every listener
     * without a null check, so setListener must run before user input.
     */
    SelectionListener listener;
    /**
     * Titles of the enabled children; only its size is read, as the item count handed to the
     * seek-bar and arrow listeners.
     */
    private ArrayList languageNames = new ArrayList<>();
    private ViewGroup container;
    private ParamRelativeLayout sliderLayout;
    private ParamRelativeLayout rootLayout;
    private ParamTextView titleLabel;
    private ParamTextView plusLabel;
    private ParamTextView zeroLabel;
    private ParamTextView minusLabel;
    private RelatableLayout upArrow;
    private RelatableLayout downArrow;
    private RelatableLayout leftArrow;
    private RelatableLayout rightArrow;

    /**
     * parent is the ViewGroup that layoutViews fills; no widget is attached to it until
     * layoutViews runs.
     */
    public LanguageSelectorView(Context context, ViewGroup parent, MenuItem2 rawData) {
        container = parent;
        settings = rawData;
        // Must come first: it sets languageCode, currentIndex and hiddenBefore, which every
        // following step reads.
        loadLanguages(context);
        // Count of enabled children; each listener gets this same value and derives the last child
        // index as hiddenBefore + langCount - 1.
        final int langCount = languageNames.size();

        languageLabel = new ParamTextView(context);
        languageLabel.setText(((MenuItem2) rawData.children.get(currentIndex)).title.getText(languageCode));

        horizontalSeekBar = new ParamSeekBar(context);
        horizontalSeekBar.setProgressDrawable(parent.getResources().getDrawable(R.drawable.setting_horizontal_seek_bar));
        horizontalSeekBar.setThumb(parent.getResources().getDrawable(R.drawable.setting_tumb));
        horizontalSeekBar.setThumbOffset(0);
        // The bar starts at the position of the current choice, not at its child index; in the
        // example above that is 1, not 2.
        horizontalSeekBar.setProgress(currentIndex - hiddenBefore);
        horizontalSeekBar.setPadding(5, 7, 5, 7);
        // Each seek bar gets its own listener, and both map progress back to a child with
        // hiddenBefore + progress.
        horizontalSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, langCount));

        rootLayout = new ParamRelativeLayout(context);
        verticalSeekBar = new LayoutSeekBar(context);
        verticalSeekBar.setProgressDrawable(parent.getResources().getDrawable(R.drawable.setting_vertical_seek_bar));
        verticalSeekBar.setThumb(parent.getResources().getDrawable(R.drawable.setting_tumb));
        verticalSeekBar.setThumbOffset(0);
        verticalSeekBar.setProgress(currentIndex - hiddenBefore);
        verticalSeekBar.setPadding(7, 5, 7, 5);
        verticalSeekBar.setSeekListener(new VerticalSeekListener(this, langCount));

        sliderLayout = new ParamRelativeLayout(context);

        plusLabel = new ParamTextView(context);
        sliderLayout.addView(plusLabel, plusLabel.getParams());
        zeroLabel = new ParamTextView(context);
        zeroLabel.setText("0");
        sliderLayout.addView(zeroLabel, zeroLabel.getParams());
        minusLabel = new ParamTextView(context);
        sliderLayout.addView(minusLabel, minusLabel.getParams());

        rightArrow = new RelatableLayout(context);
        rightArrow.setImageResources(R.drawable.arrow_right, R.drawable.arrow_right_f);
        // The arrow listeners share this object's fields: right and up step forward, left and down
        // step back.
        rightArrow.setOnClickListener(new NextClickListener(this, langCount));

        leftArrow = new RelatableLayout(context);
        leftArrow.setImageResources(R.drawable.arrow_left, R.drawable.arrow_left_f);
        leftArrow.setOnClickListener(new PrevClickListener(this));

        upArrow = new RelatableLayout(context);
        upArrow.setImageResources(R.drawable.arrow_up, R.drawable.arrow_up_f);
        upArrow.setOnClickListener(new UpClickListener(this, langCount));

        downArrow = new RelatableLayout(context);
        downArrow.setImageResources(R.drawable.arrow_down, R.drawable.arrow_down_f);
        downArrow.setOnClickListener(new DownClickListener(this));

        // Disables the arrows that would leave the range: left and down at position 0, right and
        // up at the last position.
        if (currentIndex - hiddenBefore == 0) {
            updateLeftArrow(false);
            updateDownArrow(false);
        } else if (currentIndex - hiddenBefore == langCount - 1) {
            updateRightArrow(false);
            updateUpArrow(false);
        }

        titleLabel = new ParamTextView(context);
        titleLabel.setText(rawData.title.getText(languageCode));
        // For the two listed counts the max equals the last position, langCount - 1, with a
        // matching scale label. For example, 19 items give positions 0..18 and ±3, and 13 give
        // 0..12 and ±2. Any other count gets max 30 and ±5.
        if (langCount == 19) {
            horizontalSeekBar.setMax(18);
            verticalSeekBar.setMax(18);
            plusLabel.setText("+3");
            minusLabel.setText("-3");
        } else if (langCount == 13) {
            horizontalSeekBar.setMax(12);
            verticalSeekBar.setMax(12);
            plusLabel.setText("+2");
            minusLabel.setText("-2");
        } else {
            horizontalSeekBar.setMax(30);
            verticalSeekBar.setMax(30);
            plusLabel.setText("+5");
            minusLabel.setText("-5");
        }
    }

    /**
     * Walks settings.children once. Disabled children are counted into before and skipped, and
     * enabled titles are collected. The enabled child whose value equals settings.value sets
     * currentIndex and hiddenBefore; if several match, the last one wins. settings.value must be
     * non-null, since equals is called on it.
     */
    private void loadLanguages(Context context) {
        languageCode = context.getResources().getString(R.string.setup_language_code);
        int before = 0;
        for (int i = 0; i < settings.children.size(); i++) {
            MenuItem2 item = (MenuItem2) settings.children.get(i);
            if (!item.enabled) {
                before++; // disabled item
                continue;
            }
            languageNames.add(item.title.getText(languageCode));
            if (settings.value.equals(item.value)) {
                currentIndex = i;
                hiddenBefore = before;
            }
        }
    }

    /**
     * Switches clickability and images together: arrow_right with arrow_right_f when enabled,
     * arrow_right_d for both when disabled; the other three update methods follow the same
     * pattern.
     */
    void updateRightArrow(boolean enable) {
        rightArrow.setEnabled(enable);
        if (enable) {
            rightArrow.setImageResources(R.drawable.arrow_right, R.drawable.arrow_right_f);
        } else {
            rightArrow.setImageResources(R.drawable.arrow_right_d, R.drawable.arrow_right_d);
        }
    }

    void updateLeftArrow(boolean enable) {
        leftArrow.setEnabled(enable);
        if (enable) {
            leftArrow.setImageResources(R.drawable.arrow_left, R.drawable.arrow_left_f);
        } else {
            leftArrow.setImageResources(R.drawable.arrow_left_d, R.drawable.arrow_left_d);
        }
    }

    final void updateUpArrow(boolean enable) {
        upArrow.setEnabled(enable);
        if (enable) {
            upArrow.setImageResources(R.drawable.arrow_up, R.drawable.arrow_up_f);
        } else {
            upArrow.setImageResources(R.drawable.arrow_up_d, R.drawable.arrow_up_d);
        }
    }

    final void updateDownArrow(boolean enable) {
        downArrow.setEnabled(enable);
        if (enable) {
            downArrow.setImageResources(R.drawable.arrow_down, R.drawable.arrow_down_f);
        } else {
            downArrow.setImageResources(R.drawable.arrow_down_d, R.drawable.arrow_down_d);
        }
    }

    /**
     * Rebuilds the view tree for the current orientation. It empties container and rootLayout
     * first, so calling it again does not leave any view attached twice.
     */
    public final void layoutViews(Context context) {
        container.removeAllViews();
        rootLayout.removeAllViews();
        rootLayout.removeAllViews();

        // ScreenScale receives the current display metrics before isLandscape and the
        // scaleX/scaleY calls below read them.
        ScreenScale.setDisplayMetrics(context.getResources().getDisplayMetrics());
        // In landscape, the scale row, vertical bar, up/down arrows and title go inside
        // rootLayout, which goes into container at top-left; the horizontal bar and left/right
        // arrows are not added.
        if (ScreenScale.isLandscape()) {
            sliderLayout.resetParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    ScreenScale.scaleY(ScaleValuesPrimary.VERTICAL_SEEK_BAR_HEIGHT));
            sliderLayout.setGravity(Gravity.RIGHT);
            sliderLayout.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);
            rootLayout.addView(sliderLayout, sliderLayout.getParams());

            plusLabel.resetParams();
            // Landscape text and arrow sizes are scaled with scaleY, while the portrait branch
            // scales them with scaleX.
            plusLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleY(ScaleValuesPrimary.SCALE_TEXT_SIZE));
            plusLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_BOTTOM);

            zeroLabel.resetParams();
            zeroLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleY(ScaleValuesPrimary.SCALE_TEXT_SIZE));
            zeroLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);

            minusLabel.resetParams();
            minusLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleY(ScaleValuesPrimary.SCALE_TEXT_SIZE));
            minusLabel.setRuleValue(RelativeLayout.CENTER_IN_PARENT);

            verticalSeekBar.getParams().height = ScreenScale.scaleY(ScaleValuesPrimary.VERTICAL_SEEK_BAR_HEIGHT);
            verticalSeekBar.placeRightOf(sliderLayout);
            // Progress is derived again from currentIndex - hiddenBefore each time the layout is
            // built.
            verticalSeekBar.setProgress(currentIndex - hiddenBefore);
            rootLayout.addView(verticalSeekBar, verticalSeekBar.getParams());

            upArrow.setSize(ScreenScale.scaleY(ScaleValuesTertiary.ARROW_SIZE),
                    ScreenScale.scaleY(ScaleValuesTertiary.ARROW_SIZE));
            upArrow.setPositionWithMargin(RelativeLayout.RIGHT_OF, verticalSeekBar,
                    ScreenScale.scaleY(ScaleValuesPrimary.CONTROL_MARGIN));
            rootLayout.addView(upArrow, upArrow.getRelativeParams());

            downArrow.setSize(ScreenScale.scaleY(ScaleValuesTertiary.ARROW_SIZE),
                    ScreenScale.scaleY(ScaleValuesTertiary.ARROW_SIZE));
            downArrow.setPositionWithMargin(RelativeLayout.ALIGN_RIGHT, verticalSeekBar,
                    ScreenScale.scaleY(ScaleValuesPrimary.CONTROL_MARGIN));
            downArrow.setAlign(RelativeLayout.ABOVE, verticalSeekBar);
            rootLayout.addView(downArrow, downArrow.getRelativeParams());

            languageLabel.setSize(ScreenScale.scaleX(ScaleValuesPrimary.LABEL_WIDTH),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            languageLabel.setGravity(Gravity.RIGHT);
            languageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleY(ScaleValuesPrimary.LABEL_TEXT_SIZE));
            // languageLabel is anchored to rootLayout here, but it is added to container after
            // this branch, not to rootLayout.
            languageLabel.addAnchorRule(RelativeLayout.ALIGN_TOP, rootLayout,
                    ScreenScale.scaleX(ScaleValuesPrimary.LABEL_MARGIN));
            languageLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);

            titleLabel.resetParams();
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleY(ScaleValuesPrimary.TITLE_TEXT_SIZE));
            titleLabel.addAnchorRule(RelativeLayout.ALIGN_LEFT, verticalSeekBar,
                    ScreenScale.scaleY(ScaleValuesPrimary.CONTROL_MARGIN));
            titleLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);
            rootLayout.addView(titleLabel, titleLabel.getParams());

            rootLayout.resetDefaultParams();
            rootLayout.setRuleValue(RelativeLayout.ALIGN_PARENT_TOP);
            rootLayout.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
            container.addView(rootLayout, rootLayout.getParams());

        } else {
            // In portrait, everything goes straight into container: the scale row, horizontal bar,
            // left/right arrows and title; rootLayout, the vertical bar and the up/down arrows are
            // not added.
            languageLabel.resetParams();
            languageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleX(ScaleValuesPrimary.LABEL_TEXT_SIZE));
            languageLabel.setRuleValue(RelativeLayout.ALIGN_BOTTOM);

            sliderLayout.resetParams(ScreenScale.scaleX(ScaleValuesPrimary.HORIZONTAL_SEEK_BAR_WIDTH), RelativeLayout.LayoutParams.WRAP_CONTENT);
            sliderLayout.setGravity(Gravity.BOTTOM);
            sliderLayout.addAnchorRule(RelativeLayout.ALIGN_LEFT, languageLabel,
                    ScreenScale.scaleY(ScaleValuesPrimary.SCALE_MARGIN));
            sliderLayout.setRuleValue(RelativeLayout.ALIGN_BOTTOM);
            container.addView(sliderLayout, sliderLayout.getParams());

            plusLabel.resetParams();
            plusLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleX(ScaleValuesPrimary.SCALE_TEXT_SIZE));
            plusLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_TOP);

            zeroLabel.resetParams();
            zeroLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleX(ScaleValuesPrimary.SCALE_TEXT_SIZE));
            zeroLabel.setRuleValue(RelativeLayout.ALIGN_BOTTOM);

            minusLabel.resetParams();
            minusLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleX(ScaleValuesPrimary.SCALE_TEXT_SIZE));
            minusLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);

            horizontalSeekBar.getParams().width = ScreenScale.scaleX(ScaleValuesPrimary.HORIZONTAL_SEEK_BAR_WIDTH);
            horizontalSeekBar.alignToView(sliderLayout);
            horizontalSeekBar.setProgress(currentIndex - hiddenBefore);
            container.addView(horizontalSeekBar, horizontalSeekBar.getParams());

            leftArrow.setSize(ScreenScale.scaleX(ScaleValuesTertiary.ARROW_SIZE),
                    ScreenScale.scaleX(ScaleValuesTertiary.ARROW_SIZE));
            // Left arrow is placed relative to the horizontal bar, so the bar's params must be set
            // before this call.
            leftArrow.setPositionWithMargin(RelativeLayout.ABOVE, horizontalSeekBar,
                    ScreenScale.scaleY(ScaleValuesPrimary.CONTROL_MARGIN));
            container.addView(leftArrow, leftArrow.getRelativeParams());

            rightArrow.setSize(ScreenScale.scaleX(ScaleValuesTertiary.ARROW_SIZE),
                    ScreenScale.scaleX(ScaleValuesTertiary.ARROW_SIZE));
            rightArrow.setPositionWithMargin(RelativeLayout.ALIGN_LEFT, horizontalSeekBar,
                    ScreenScale.scaleY(ScaleValuesPrimary.CONTROL_MARGIN));
            rightArrow.setAlign(RelativeLayout.RIGHT_OF, horizontalSeekBar);
            container.addView(rightArrow, rightArrow.getRelativeParams());

            titleLabel.resetParams();
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleX(ScaleValuesPrimary.TITLE_TEXT_SIZE));
            titleLabel.addAnchorRule(RelativeLayout.ALIGN_LEFT, rightArrow,
                    ScreenScale.scaleY(ScaleValuesPrimary.CONTROL_MARGIN));
            titleLabel.setRuleValue(RelativeLayout.ALIGN_BOTTOM);
            container.addView(titleLabel, titleLabel.getParams());
        }
        // languageLabel is added to container in both orientations, as the last view.
        container.addView(languageLabel, languageLabel.getParams());
    }

    /**
     * Replaces any earlier receiver; only one SelectionListener is held.
     */
    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

}
