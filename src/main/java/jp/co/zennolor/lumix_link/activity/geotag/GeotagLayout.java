/*
 * Builds the geotag settings screen in code: a title, a divider and a scroll view holding a
 * save-GPS checkbox row, an interval button with its current label, worklog, sync-time and send
 * buttons, and a last-sync row. The constructor reads the saved interval index and last sync time
 * from shared preferences, creates every view, then calls applyOrientation, which sizes and
 * anchors each widget from screen metrics. Button and checkbox clicks go through onClick to the
 * GeotagCommandListener supplied by setListener. onSizeChanged sizes the scroll container and
 * posts one of three runnables that request another layout pass.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;
import jp.co.zennolor.lumix_link.activity.widget.LayoutCheckBox;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamScrollView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;
import jp.co.zennolor.lumix_link.activity.widget.ParamView;

public final class GeotagLayout extends RelativeLayout
    implements android.view.View.OnClickListener
{

    /**
     * Scroll container height used in landscape; 0 until the first landscape size change computes
     * it, after which that value is reused.
     */
    private int contentHeight;
	/**
	 * Last value passed to applyOrientation and read by onSizeChanged; compared with the
	 * Configuration values 2 (landscape) and 1 (portrait).
	 */
	private int orientation;
    private Context context;
    private GeotagCommandListener listener;
    private ParamScrollView container;
    private ParamTitleView titleView;
    private ParamView topDivider;
    private ParamRelativeLayout saveGpsRow;
    private ParamTextView saveGpsLabel;
    /**
     * Static, so it holds the checkbox of whichever GeotagLayout was constructed last; onClick
     * reads its checked state.
     */
    public static LayoutCheckBox saveGpsCheckBox;
    private LayoutButton intervalButton;
    private ParamTextView intervalLabel;
    private LayoutButton worklogButton;
    private ParamView worklogDivider;
    private LayoutButton syncTimeButton;
    private ParamRelativeLayout syncTimeRow;
    private ParamView sendDivider;
    private LayoutButton sendButton;
    private ParamTextView lastSyncLabel;
    private ParamTextView lastSyncTimeText;
    /**
     * Holds -1, the same value the constructor uses as the default when no interval index has been
     * saved.
     */
    protected final int unsetIntervalIndex;
    /**
     * Index used when no interval is saved; 1 selects the second entry of intervalLabels.
     */
    protected final int defaultIntervalIndex;
    /**
     * Five labels read from resources, indexed 0 to 4 by setIntervalIndex.
     */
    protected final String intervalLabels[];

    public GeotagLayout(Context context1)
    {
        super(context1);
        contentHeight = 0;
        unsetIntervalIndex = -1;
        defaultIntervalIndex = 1;
        Resources resources = getResources();
        String as[] = new String[5];
        as[0] = resources.getString(R.string.geotag_cell_interval_1sec);
        as[1] = resources.getString(R.string.geotag_cell_interval_5sec);
        as[2] = resources.getString(R.string.geotag_cell_interval_15sec);
        as[3] = resources.getString(R.string.geotag_cell_interval_30sec);
        as[4] = resources.getString(R.string.geotag_cell_interval_60sec);
        intervalLabels = as;
        context = context1;
        // Metrics must be set before the first scaleByHeight call so the title height is computed
        // for this display.
        ScreenScale.setDisplayMetrics(context1.getResources().getDisplayMetrics());
        titleView = new ParamTitleView(context1, ScreenScale.scaleByHeight(ScaleValuesSecondary.TITLE_HEIGHT));
        titleView.setText(R.string.geotag_title);
        addView(titleView);
        topDivider = new ParamView(context1, -1, 2);
        // All three dividers share this same color value.
        topDivider.setBackgroundColor(-7829368);
        topDivider.addAnchorRule(5, titleView, 0);
        addView(topDivider);
        // Holds every row below the title; it is wrapped in the scroll view near the end of the
        // constructor so the rows can scroll.
        RelativeLayout relativelayout = new RelativeLayout(context1);
        saveGpsRow = new ParamRelativeLayout(context1);
        // 17 is Gravity.CENTER, centering the label and checkbox within the row.
        saveGpsRow.setGravity(17);
        saveGpsLabel = new ParamTextView(context1);
        saveGpsLabel.setText(R.string.geotag_cell_save_gps);
        saveGpsRow.addView(saveGpsLabel, saveGpsLabel.getParams());
        saveGpsCheckBox = new LayoutCheckBox(context1);
        // Checkbox clicks reach onClick, whose final branches choose start or stop from the
        // checked state.
        saveGpsCheckBox.setOnClickListener(this);
        saveGpsRow.addView(saveGpsCheckBox);
        relativelayout.addView(saveGpsRow);
        intervalButton = new LayoutButton(context1, (byte)0);
        intervalButton.setText(R.string.geotag_cell_interval);
        intervalButton.setOnClickListener(this);
        relativelayout.addView(intervalButton, intervalButton.getParams());
        // Mode 0 is Context.MODE_PRIVATE; setLastSyncTime and setSendButtonState write to this
        // same file.
        SharedPreferences sharedpreferences = context1.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        // Returns -1 when no interval index has been saved.
        int i = sharedpreferences.getInt("GeotagIntervalString", -1);
        // The label must exist before setIntervalIndex runs, because that method does nothing
        // while intervalLabel is null.
        intervalLabel = new ParamTextView(context1);
        // The stored index is used as is, so a saved value other than -1 that falls outside 0 to 4
        // would throw ArrayIndexOutOfBoundsException.
        if(i != -1)
            setIntervalIndex(i);
        else
            setIntervalIndex(defaultIntervalIndex);
        intervalLabel.alignToView(2, intervalButton);
        relativelayout.addView(intervalLabel, intervalLabel.getParams());
        worklogButton = new LayoutButton(context1, (byte)0);
        worklogButton.setText(R.string.geotag_cell_gps_worklog);
        worklogButton.setOnClickListener(this);
        relativelayout.addView(worklogButton);
        worklogDivider = new ParamView(context1);
        worklogDivider.setBackgroundColor(-7829368);
        relativelayout.addView(worklogDivider);
        syncTimeButton = new LayoutButton(context1, (byte)0);
        syncTimeButton.setText(R.string.geotag_button_sync_time);
        syncTimeButton.setOnClickListener(this);
        relativelayout.addView(syncTimeButton);
        syncTimeRow = new ParamRelativeLayout(context1);
        // 0 means no sync time was ever saved; both texts then stay empty until setLastSyncTime
        // fills them.
        long l = sharedpreferences.getLong("GeotagSyncroTime", 0L);
        lastSyncTimeText = new ParamTextView(context1);
        if(l != 0L)
            lastSyncTimeText.setText(formatDateTime(l));
        syncTimeRow.addView(lastSyncTimeText);
        lastSyncLabel = new ParamTextView(context1);
        if(l != 0L)
            lastSyncLabel.setText(R.string.geotag_label_lastsynctime);
        syncTimeRow.addView(lastSyncLabel);
        relativelayout.addView(syncTimeRow);
        sendDivider = new ParamView(context1);
        sendDivider.setBackgroundColor(-7829368);
        relativelayout.addView(sendDivider);
        sendButton = new LayoutButton(context1, (byte)0);
        sendButton.setText(R.string.geotag_button_send_geotag);
        sendButton.setOnClickListener(this);
        relativelayout.addView(sendButton);
        container = new ParamScrollView(context1);
        container.addView(relativelayout);
        container.alignToView(2, titleView);
        addView(container);
        // applyOrientation touches every widget, so it can run only after all of them exist; its
        // first value comes from the current configuration.
        android.content.res.Configuration configuration = context1.getResources().getConfiguration();
        applyOrientation(configuration.orientation);
    }

    /**
     * Formats epoch milliseconds as the device's short date, a space, then its time format, which
     * follows the user's 12- or 24-hour setting; java.sql.Date extends java.util.Date, so the
     * formatters accept it.
     */
    private String formatDateTime(long l)
    {
        StringBuffer stringbuffer = new StringBuffer();
        java.sql.Date date = new java.sql.Date(l);
        stringbuffer.append(DateFormat.getDateFormat(context).format(date));
        stringbuffer.append(" ");
        stringbuffer.append(DateFormat.getTimeFormat(context).format(date));
        return stringbuffer.toString();
    }

    /**
     * Recomputes sizes, text sizes and anchor rules for every widget from the current display
     * metrics; orientation 2 takes the first branch and every other value the second.
     */
    protected final void applyOrientation(int i)
    {
    	this.orientation = i;
        android.util.DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        // Refreshed because width and height swap on rotation, which changes every scaled value
        // below.
        ScreenScale.setDisplayMetrics(displaymetrics);
        // Each scaled value uses the opposite axis from the other branch, except button widths and
        // divider sizes, which scale by width in both.
        if(i == 2)
        {
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so all text sizes set here are raw pixels.
            titleView.setTextSize(0, ScreenScale.scaleByHeight(ScaleValuesSecondary.TEXT_SIZE));
            // Each row, button and divider is anchored to the one above it in the chain title,
            // save-GPS row, interval button, worklog button, worklog divider, sync button, sync
            // row, send divider, send button; inserting a widget means re-anchoring the one after
            // it.
            saveGpsRow.resetParams(-1, ScreenScale.scaleByWidth(ScaleValuesSecondary.ROW_HEIGHT));
            saveGpsRow.addAnchorRule(2, titleView, ScreenScale.scaleByWidth(ScaleValuesSecondary.ROW_TOP_MARGIN));
            saveGpsLabel.setTextSize(0, ScreenScale.scaleByHeight(ScaleValuesSecondary.ROW_TEXT_SIZE));
            saveGpsLabel.setRuleValue(9);
            saveGpsCheckBox.setSize(ScreenScale.scaleByHeight(ScaleValuesSecondary.CHECKBOX_SIZE), ScreenScale.scaleByHeight(ScaleValuesSecondary.CHECKBOX_SIZE));
            saveGpsCheckBox.alignToView(saveGpsLabel, ScreenScale.scaleByHeight(ScaleValuesSecondary.ROW_SIDE_MARGIN));
            saveGpsCheckBox.alignToParent();
            intervalButton.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH), -2);
            intervalButton.setTextSize(0, ScreenScale.scaleByHeight(ScaleValuesSecondary.TEXT_SIZE));
            intervalButton.setAnchor(5, saveGpsRow, ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_MARGIN));
            intervalButton.setRule(8);
            intervalLabel.setTextSize(0, ScreenScale.scaleByHeight(ScaleValuesSecondary.TEXT_SIZE));
            // The interval label is anchored both to the interval button and to the save-GPS row,
            // so it moves with either.
            intervalLabel.addAnchorRule(7, intervalButton, ScreenScale.scaleByHeight(ScaleValuesSecondary.ROW_SIDE_MARGIN));
            intervalLabel.addAnchorRule(5, saveGpsRow, ScreenScale.scaleByHeight(ScaleValuesSecondary.LABEL_MARGIN));
            worklogButton.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH), -2);
            worklogButton.setTextSize(0, ScreenScale.scaleByHeight(ScaleValuesSecondary.TEXT_SIZE));
            worklogButton.setAnchor(2, intervalButton, ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_MARGIN));
            worklogDivider.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH), ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
            worklogDivider.addAnchorRule(5, worklogButton, ScreenScale.scaleByHeight(ScaleValuesSecondary.DIVIDER_MARGIN));
            worklogDivider.setRuleValue(8);
            syncTimeButton.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH), -2);
            syncTimeButton.setTextSize(0, ScreenScale.scaleByHeight(ScaleValuesSecondary.TEXT_SIZE));
            syncTimeButton.setAnchor(5, worklogDivider, ScreenScale.scaleByWidth(ScaleValuesSecondary.SECTION_MARGIN));
            syncTimeButton.setRule(8);
            syncTimeRow.resetDefaultParams();
            syncTimeRow.addAnchorRule(5, syncTimeButton, ScreenScale.scaleByWidth(ScaleValuesSecondary.SYNC_TIME_MARGIN));
            syncTimeRow.setRuleValue(8);
            lastSyncLabel.setTextSize(0, ScreenScale.scaleByHeight(ScaleValuesSecondary.SMALL_TEXT_SIZE));
            lastSyncTimeText.setTextSize(0, ScreenScale.scaleByHeight(ScaleValuesSecondary.SMALL_TEXT_SIZE));
            // The time text is placed relative to the label, so both stay together inside
            // syncTimeRow.
            lastSyncTimeText.addAnchorRule(1, lastSyncLabel, ScreenScale.scaleByHeight(ScaleValuesSecondary.SYNC_TIME_MARGIN));
            sendDivider.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH), ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
            sendDivider.addAnchorRule(5, syncTimeRow, ScreenScale.scaleByHeight(ScaleValuesSecondary.DIVIDER_MARGIN));
            sendDivider.setRuleValue(8);
            sendButton.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH), -2);
            sendButton.setTextSize(0, ScreenScale.scaleByHeight(ScaleValuesSecondary.TEXT_SIZE));
            sendButton.setAnchor(5, sendDivider, ScreenScale.scaleByWidth(ScaleValuesSecondary.SECTION_MARGIN));
            sendButton.setRule(8);
        } else
        {
            titleView.setTextSize(0, ScreenScale.scaleByWidth(ScaleValuesSecondary.TEXT_SIZE));
            saveGpsRow.resetParams(-1, ScreenScale.scaleByHeight(ScaleValuesSecondary.ROW_HEIGHT));
            saveGpsRow.addAnchorRule(2, titleView, ScreenScale.scaleByHeight(ScaleValuesSecondary.ROW_TOP_MARGIN));
            saveGpsLabel.setTextSize(0, ScreenScale.scaleByWidth(ScaleValuesSecondary.ROW_TEXT_SIZE));
            saveGpsLabel.setRuleValue(9);
            saveGpsCheckBox.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.CHECKBOX_SIZE), ScreenScale.scaleByWidth(ScaleValuesSecondary.CHECKBOX_SIZE));
            saveGpsCheckBox.alignToView(saveGpsLabel, ScreenScale.scaleByWidth(ScaleValuesSecondary.ROW_SIDE_MARGIN));
            saveGpsCheckBox.alignToParent();
            intervalButton.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH), -2);
            intervalButton.setTextSize(0, ScreenScale.scaleByWidth(ScaleValuesSecondary.TEXT_SIZE));
            intervalButton.setAnchor(5, saveGpsRow, ScreenScale.scaleByHeight(ScaleValuesSecondary.BUTTON_MARGIN));
            intervalButton.setRule(8);
            intervalLabel.setTextSize(0, ScreenScale.scaleByWidth(ScaleValuesSecondary.TEXT_SIZE));
            intervalLabel.addAnchorRule(7, intervalButton, ScreenScale.scaleByWidth(ScaleValuesSecondary.ROW_SIDE_MARGIN));
            intervalLabel.addAnchorRule(5, saveGpsRow, ScreenScale.scaleByWidth(ScaleValuesSecondary.LABEL_MARGIN));
            worklogButton.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH), -2);
            worklogButton.setTextSize(0, ScreenScale.scaleByWidth(ScaleValuesSecondary.TEXT_SIZE));
            worklogButton.setAnchor(2, intervalButton, ScreenScale.scaleByHeight(ScaleValuesSecondary.BUTTON_MARGIN));
            worklogDivider.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH), ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
            worklogDivider.addAnchorRule(5, worklogButton, ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_MARGIN));
            worklogDivider.setRuleValue(8);
            syncTimeButton.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH), -2);
            syncTimeButton.setTextSize(0, ScreenScale.scaleByWidth(ScaleValuesSecondary.TEXT_SIZE));
            syncTimeButton.setAnchor(5, worklogDivider, ScreenScale.scaleByHeight(ScaleValuesSecondary.SECTION_MARGIN));
            syncTimeButton.setRule(8);
            syncTimeRow.resetDefaultParams();
            syncTimeRow.addAnchorRule(5, syncTimeButton, ScreenScale.scaleByHeight(ScaleValuesSecondary.SYNC_TIME_MARGIN));
            syncTimeRow.setRuleValue(8);
            lastSyncLabel.setTextSize(0, ScreenScale.scaleByWidth(ScaleValuesSecondary.SMALL_TEXT_SIZE));
            lastSyncTimeText.setTextSize(0, ScreenScale.scaleByWidth(ScaleValuesSecondary.SMALL_TEXT_SIZE));
            lastSyncTimeText.addAnchorRule(1, lastSyncLabel, ScreenScale.scaleByWidth(ScaleValuesSecondary.SYNC_TIME_MARGIN));
            sendDivider.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH), ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
            sendDivider.addAnchorRule(5, syncTimeRow, ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_MARGIN));
            sendDivider.setRuleValue(8);
            sendButton.setSize(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH), -2);
            sendButton.setTextSize(0, ScreenScale.scaleByWidth(ScaleValuesSecondary.TEXT_SIZE));
            sendButton.setAnchor(5, sendDivider, ScreenScale.scaleByHeight(ScaleValuesSecondary.SECTION_MARGIN));
            sendButton.setRule(8);
        }
    }

    /**
     * Shows the label and formatted time together and saves the value with a synchronous commit,
     * so the next constructed layout displays it; a value of 0 is saved like any other but the
     * constructor then treats it as never synced.
     */
    public final void setLastSyncTime(long l)
    {
        lastSyncLabel.setText(R.string.geotag_label_lastsynctime);
        lastSyncTimeText.setText(formatDateTime(l));
        SharedPreferences.Editor editor = context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit();
        editor.putLong("GeotagSyncroTime", l);
        editor.commit();
    }

    public final void setListener(GeotagCommandListener geotagcommandlistener)
    {
        listener = geotagcommandlistener;
    }

    /**
     * Enables or disables the send button and saves the flag under its own key in the shared
     * preferences file.
     */
    public final void setSendButtonState(boolean flag)
    {
        sendButton.setEnabled(flag);
        SharedPreferences.Editor editor = context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit();
        editor.putBoolean("GeotagSendButtonState", flag);
        editor.commit();
    }

    /**
     * Only changes the label text; the index is not saved here. Index 3, for example, shows
     * intervalLabels[3]; values outside 0 to 4 throw.
     */
    public final void setIntervalIndex(int i)
    {
        if(intervalLabel != null)
            intervalLabel.setText(intervalLabels[i]);
    }

    public final void setWorklogEnabled(boolean flag)
    {
        worklogButton.setEnabled(flag);
    }

    public final void setSyncTimeEnabled(boolean flag)
    {
        syncTimeButton.setEnabled(flag);
    }

    /**
     * Does nothing until setListener has supplied a listener. The clicked view is compared with
     * each button in turn; of the views this class registers, only the checkbox reaches the last
     * two branches, which start GPS logging when it is checked and stop it otherwise.
     */
    public final void onClick(View view)
    {
        if(listener != null)
            if(view.equals(syncTimeButton))
                listener.onSyncTimeNow();
            else
            if(view.equals(sendButton))
                listener.onSendGpsNow();
            else
            if(view.equals(intervalButton))
                listener.onGpsLogCommand();
            else
            if(view.equals(worklogButton))
                listener.showGeotagLog();
            else
            if(saveGpsCheckBox.isChecked())
                listener.onGpsLogStart();
            else
            if(!saveGpsCheckBox.isChecked())
                listener.onGpsLogStop();
    }

    /**
     * Runs after each size change, with j as the new height; it sets the container height for the
     * current orientation and then posts a runnable so the new size is applied in a later layout
     * pass rather than inside the current one.
     */
    protected final void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        // A Handler created with no arguments binds to the calling thread's looper, so the posted
        // runnable runs on that thread.
        Handler handler = new Handler();
        // The landscape scroll height is taken once, from the first landscape measurement
        if(contentHeight == 0 && orientation == 2)
        {
            // Space left below the title and status bar; for example a height of 1080 with a
            // 120-pixel title and a 50-pixel status bar gives 910.
            contentHeight = j - ScreenScale.scaleByHeight(ScaleValuesSecondary.TITLE_HEIGHT) - ScreenScale.getStatusBarHeight();
            container.setSize(-2, contentHeight);
            container.alignToView(5, titleView);
            handler.post(new ExpandedLayoutRunnable(this));
        }
        else
        if(orientation == 1)
        {
            // Portrait passes -2 for both dimensions instead of a fixed height.
            container.setSize(-2, -2);
            container.alignToView(5, titleView);
            handler.post(new CollapsedLayoutRunnable(this));
        }
        else
        {
            // Reached in landscape once the height is stored, reusing it, and also for
            // orientations other than 1 and 2, where contentHeight may still be 0.
            container.setSize(-2, contentHeight);
            container.alignToView(5, titleView);
            handler.post(new DefaultLayoutRunnable(this));
        }
    }
}
