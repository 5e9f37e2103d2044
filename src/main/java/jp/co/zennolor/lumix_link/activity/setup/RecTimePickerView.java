/*
 * Screen for picking a recording length as hours, minutes and seconds on three drum pickers, with
 * OK and Cancel buttons. The constructor builds the fixed containers and buttons but no drums.
 * layoutPickers must be called before any drum exists, and again whenever the orientation may have
 * changed, since it rebuilds the colons and drums and sizes them from the screen scale. Drum picks
 * flow through the three change listeners into applyPickerValue, which updates the shared hour,
 * minute and second fields. OK reports those fields to the listener.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.RatioPairs;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.DrumPicker;
import jp.co.zennolor.lumix_link.activity.widget.ParamLinearLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

public final class RecTimePickerView extends RelativeLayout implements View.OnClickListener
{

    private DecisionTitleLayout headerView;
    private ParamRelativeLayout pickerContainer;
    private ParamRelativeLayout bodyContainer;
    private ParamRelativeLayout drumRow;
    /**
     * The current time starts at 0:03:00. It is read when the drums are rebuilt and when OK is
     * pressed, so a pick survives a rebuild.
     */
    int hour;
    int minute;
    int second;
    private ParamTextView explainText;
    private RecTimeListener listener;
    private ParamLinearLayout buttonBar;
    /**
     * Hour, minute and second drums, in that order; empty until layoutPickers runs and replaced on
     * each call.
     */
    DrumPicker pickers[];
    /**
     * The two colon separators, recreated on every layoutPickers call before the drums that anchor
     * to them.
     */
    private ParamTextView colons[];
    private Button okButton;
    private Button cancelButton;

    public RecTimePickerView(Context context)
    {
        super(context);
        pickers = new DrumPicker[3];
        hour = 0;
        minute = 3;
        second = 0;
        colons = new ParamTextView[2];
        ScreenScale.setDisplayMetrics(getResources().getDisplayMetrics());
        headerView = new DecisionTitleLayout(context);
        addView(headerView, headerView.getParams());
        pickerContainer = new ParamRelativeLayout(context, -2, -1);
        addView(pickerContainer, pickerContainer.getParams());
        bodyContainer = new ParamRelativeLayout(context, -1, -1);
        addView(bodyContainer, bodyContainer.getParams());
        drumRow = new ParamRelativeLayout(getContext());
        // 4 is INVISIBLE: the row keeps its space but shows nothing until layoutPickers fills it.
        drumRow.setVisibility(4);
        pickerContainer.addView(drumRow, drumRow.getParams());
        explainText = new ParamTextView(context, -1);
        explainText.setText(jp.co.zennolor.lumix_link.activity.R.string.setup_rectime_explain);
        addView(explainText, explainText.getParams());
        buttonBar = new ParamLinearLayout(context, (byte)0);
        addView(buttonBar, buttonBar.getParams());
        LinearLayout linearlayout = new LinearLayout(context);
        // The same zero-width, weight-1 params are reused for both buttons, so OK and Cancel get
        // equal widths.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(0, -2, 1.0F);
        linearlayout.setGravity(17);
        buttonBar.addView(linearlayout, layoutparams);
        okButton = new Button(context);
        okButton.setText(jp.co.zennolor.lumix_link.activity.R.string.cmn_btn_ok);
        okButton.setOnClickListener(this);
        linearlayout.addView(okButton, layoutparams);
        cancelButton = new Button(context);
        cancelButton.setText(jp.co.zennolor.lumix_link.activity.R.string.cmn_btn_cancel);
        cancelButton.setOnClickListener(this);
        linearlayout.addView(cancelButton, layoutparams);
    }

    // Stores a picked value; a total of two seconds or less is reset to 0:00:02
    static void applyPickerValue(RecTimePickerView view, int value, int index)
    {
        // Index 0, 1 and 2 select hour, minute and second, as in setValue; any other index stores
        // nothing but still runs the check.
        if(index == 0)
        {
            view.hour = value;
        } else
        if(index == 1)
        {
            view.minute = value;
        } else
        if(index == 2)
        {
            view.second = value;
        }
        // The total is in seconds: 1:02:03 gives 3600 + 120 + 3 = 3723.
        int sec = view.hour * 60 * 60 + view.minute * 60 + view.second;
        DebugLog.verbose("JUDGERECTIME", "sec=> " + sec);
        // For example, with hour and minute at 0, picking 1 on the second drum gives 1, so all
        // three drums snap to 0, 0 and 2. The drums must already exist, so this can only run after
        // layoutPickers.
        if(sec <= 2)
        {
            view.setValue(0, 0);
            view.pickers[0].setPickerPosition(0);
            view.setValue(0, 1);
            view.pickers[1].setPickerPosition(0);
            view.setValue(2, 2);
            view.pickers[2].setPickerPosition(2);
        }
    }

    /**
     * Creates the three drums, starts each at the stored value, and anchors each later drum after
     * a colon that is itself anchored after the previous drum.
     */
    private void buildDrumPickers()
    {
        drumRow.setVisibility(4);
        int i = ScreenScale.scaleWidth(RatioPairs.PICKER_WIDTH);
        int j = ScreenScale.scaleHeight(RatioPairs.PICKER_HEIGHT);
        // Each drum gets one sixth of the scaled picker height, the same value layoutPickers uses
        // for the colon text size.
        int k = j / 6;
        for(int l = 0; l < 3; l++)
        {
            pickers[l] = new DrumPicker(getContext(), k);
            int i1;
            int j1;
            int k1;
            if(l == 0)
            {
                i1 = hour;
                j1 = 99;
            } else
            if(l == 1)
            {
                i1 = minute;
                j1 = 59;
            } else
            if(l == 2)
            {
                i1 = second;
                j1 = 59;
            } else
            {
                j1 = 0;
                i1 = 0;
            }
            // j1 + 1 labels (100 for hours, 60 for minutes and seconds), each the decimal form of
            // its index, so a drum position equals its value.
            String as[] = new String[j1 + 1];
            for(k1 = 0; k1 < j1 + 1; k1++)
            {
                as[k1] = Integer.toString(k1);
            }

            pickers[l].setTextItems(as, i, j, 17, true);
            // Starting at the stored value keeps the user's choice when layoutPickers rebuilds the
            // drums.
            pickers[l].setPickerPosition(i1);
            switch(l)
            {
            default:
                break;

            case 0:
                pickers[l].setParamsPosition(11);
                break;

            case 1:
                // colons[0] must already exist; layoutPickers creates both colons before calling
                // this.
                k1 = ScreenScale.scaleWidth(RatioPairs.SMALL_MARGIN);
                colons[0].addAnchorRule(7, pickers[0], k1);
                colons[0].setRuleValue(9);
                pickers[1].alignView(colons[0], k1);
                break;

            case 2:
                k1 = ScreenScale.scaleWidth(RatioPairs.SMALL_MARGIN);
                colons[1].addAnchorRule(7, pickers[1], k1);
                colons[1].setRuleValue(9);
                pickers[2].alignView(colons[1], k1);
                break;
            }
            drumRow.addView(pickers[l], pickers[l].getParams());
        }

        drumRow.setVisibility(4);
    }

    /**
     * Must run after buildDrumPickers, because each rebuild creates new drums without listeners.
     */
    private void attachDrumListeners()
    {
        pickers[0].setListener(new HourChangeListener(this));
        pickers[1].setListener(new MinuteChangeListener(this));
        pickers[2].setListener(new SecondChangeListener(this));
    }

    private void clearDrumPickers()
    {
        for(int i = 0; i < 3; i++)
        {
            if(pickers[i] != null)
            {
                pickers[i] = null;
            }
            drumRow.removeView(pickers[i]);
        }

    }

    /**
     * Re-reads the display metrics and sets the layout rules for the current orientation. Both
     * branches recreate the colons, drums and listeners in the same order and show the drum row
     * only at the end.
     */
    public final void layoutPickers()
    {
        ScreenScale.setDisplayMetrics(getResources().getDisplayMetrics());
        if(ScreenScale.isLandscape())
        {
            headerView.resetParams(-1, -2);
            headerView.setRuleValue(12);
            headerView.requestLayout();
            bodyContainer.resetParams(-1, 0);
            bodyContainer.setRuleValue(13);
            pickerContainer.resetParams(-2, -1);
            pickerContainer.addAnchorRule(4, buttonBar, 0);
            pickerContainer.addRuleWithValue(3, ScreenScale.scaleWidth(RatioPairs.MARGIN));
            pickerContainer.addAnchorRule(5, headerView, 0);
            drumRow.resetParams(-2, -2);
            drumRow.setRuleValue(11);
            drumRow.setRuleValue(9);
            drumRow.setRuleValue(8);
            // Clearing first keeps the row from collecting old colons and drums on repeated calls.
            drumRow.removeAllViews();
            int i = ScreenScale.scaleHeight(RatioPairs.PICKER_HEIGHT);
            int j = i / 6;
            for(int k = 0; k < 2; k++)
            {
                colons[k] = new ParamTextView(getContext());
                colons[k].setTextSize(j);
                colons[k].setText(":");
                drumRow.addView(colons[k], colons[k].getParams());
            }

            clearDrumPickers();
            buildDrumPickers();
            attachDrumListeners();
            int l = ScreenScale.scaleWidth(RatioPairs.CONTENT_WIDTH);
            int i1 = ScreenScale.scaleWidth(RatioPairs.PICKER_WIDTH);
            int j1 = ScreenScale.scaleWidth(RatioPairs.MARGIN);
            // The explanation gets what is left of the content width after two margins and three
            // drums; for example, 600 content, a margin of 20 and 100 per drum leave 600 - 40 -
            // 300 = 260.
            int k1 = (l - j1 * 2) - 3 * i1;
            explainText.setSize(k1, -1);
            explainText.addAnchorRule(7, pickerContainer, j1);
            explainText.addAnchorRule(5, headerView, 0);
            explainText.setGravity(17);
            buttonBar.resetParams();
            buttonBar.setRuleBelow(ScreenScale.scaleWidth(RatioPairs.MARGIN));
            buttonBar.alignToView(pickerContainer);
            buttonBar.setRuleValue(13);
            // Shown only once the drums, colons and listeners are in place.
            drumRow.setVisibility(0);
        } else
        {
            // In portrait, the picker container takes the full width, the button bar is anchored
            // to it, and the explanation text is anchored to the button bar at full size.
            headerView.resetParams(-1, -2);
            headerView.setRuleValue(12);
            headerView.requestLayout();
            bodyContainer.resetParams(-1, 0);
            bodyContainer.setRuleValue(13);
            pickerContainer.resetParams(-1, -2);
            pickerContainer.addAnchorRule(5, headerView, 0);
            drumRow.resetParams(-2, -2);
            drumRow.setRuleValue(12);
            drumRow.addRuleWithValue(0, ScreenScale.scaleHeight(RatioPairs.MARGIN));
            drumRow.setRuleValue(8);
            drumRow.removeAllViews();
            int l1 = ScreenScale.scaleHeight(RatioPairs.PICKER_HEIGHT);
            int i2 = l1 / 6;
            for(int j2 = 0; j2 < 2; j2++)
            {
                colons[j2] = new ParamTextView(getContext());
                colons[j2].setTextSize(i2);
                colons[j2].setText(":");
                drumRow.addView(colons[j2], colons[j2].getParams());
            }

            clearDrumPickers();
            buildDrumPickers();
            attachDrumListeners();
            buttonBar.resetParams();
            buttonBar.addAnchorRule(2, pickerContainer, ScreenScale.scaleWidth(RatioPairs.SMALL_MARGIN));
            explainText.setSize(-1, -1);
            explainText.addAnchorRule(5, buttonBar, 0);
            explainText.setRuleValue(13);
            explainText.setGravity(17);
            drumRow.setVisibility(0);
        }
        // Requests a new layout pass so the changed rules take effect.
        requestLayout();
    }

    /**
     * Index 0, 1 and 2 set hour, minute and second, and other indexes are ignored. The drums are
     * not moved, so the shown and stored values can differ until the next rebuild.
     */
    public final void setValue(int i, int j)
    {
        if(j == 0)
        {
            hour = i;
        } else
        if(j == 1)
        {
            minute = i;
        } else
        if(j == 2)
        {
            second = i;
        }
    }

    /**
     * Sets the header title, not the explanation text, which keeps its resource string.
     */
    public final void setExplainText(String s)
    {
        headerView.setTitle(s);
    }

    public final void setListener(RecTimeListener rectimelistener)
    {
        listener = rectimelistener;
    }

    @Override
    public final void onClick(View view)
    {
        // Without a listener neither button does anything, and Cancel does not reset the time.
        if(listener != null)
        {
            if(view.equals(okButton))
            {
                listener.onConfirm(hour, minute, second);
                return;
            }
            if(view.equals(cancelButton))
            {
                listener.onCancel();
                // The reset happens after the listener is told. The drums keep their positions
                // until layoutPickers rebuilds them at 0:03:00.
                hour = 0;
                minute = 3;
                second = 0;
                return;
            }
        }
    }
}
