/*
 * Builds a live view settings screen. The constructor reads the title from shared preferences,
 * then creates the title view, the live frame view and the single panel matching item.funcType,
 * and registers itself with that panel's controller. updateLayout sizes these views from
 * ScreenScale for landscape or portrait, and showCustomTitle and resetLayout call it again after
 * swapping views. Controller callbacks are forwarded to one CameraLiveSettingListener, while
 * onItemChanged and onStylesChanged keep the key, value and four numbers that onStyleChanged
 * reports. Photo style custom mode starts with showCustomTitle and ends with resetLayout;
 * setExposureValues and resetLayout need showCustomTitle to have run first.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

/**
 * Live view screen for one embedded setting: a title, the live frame, and one panel chosen by
 * item.funcType (color mode, exposure, crtv control or photo style). Photo style can switch to a custom
 * sub-panel.
 */
public final class CameraLiveSettingLayout extends RelativeLayout implements LanguageChangeListener, SelectionListener, StyleChangeListener, SelectionCallback, CameraSelectionListener {

    /**
     * Null until setListener; every forwarding callback checks it except onSizeChanged.
     */
    private CameraLiveSettingListener listener;
    private Context context;
    private MenuItem2 item;
    private CameraPickerHandler colorModeController;
    private ThumbnailStripController exposureController;
    private LanguageSelector crtvController;
    private SetupController exposureMenu;
    private DrumSelectorPanel phStyleController;
    private FocusFrameSurface liveView;
    private ParamRelativeLayout colorModeView;
    private ParamRelativeLayout crtvView;
    private ParamRelativeLayout exposureView;
    private ParamRelativeLayout phStyleView;
    private ParamRelativeLayout customView;
    private ParamTitleView titleView;
    private SharedPreferences prefs;
    /**
     * Read once in the constructor and used as the base of every title text.
     */
    private String photoActivityName;
    /**
     * Four style numbers that onStyleChanged joins; filled in bulk by onStylesChanged or one at a
     * time by onStyleChanged.
     */
    private int[] values = new int[4];
    private int valueCount = 4;
    /**
     * Key and value passed as the first two arguments of onValuesChanged, replaced by
     * onItemChanged when a listener is set.
     */
    private String settingKey = "colormode";
    private String settingValue = "standard";
    private int lastWidth;
    private int lastHeight;
    /**
     * Starts empty, so the landscape panel height in updateLayout begins from a height of zero
     * until setBounds supplies the real area.
     */
    private Rect bounds = new Rect(0, 0, 0, 0);
    /**
     * True from showCustomTitle until resetLayout; chooses whether updateLayout sizes phStyleView
     * or customView.
     */
    public boolean customMode;

    public CameraLiveSettingLayout(Context context, MenuItem2 menuItem) {
        super(context);
        this.context = context;
        this.item = menuItem;
        this.prefs = this.context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        this.photoActivityName = this.prefs.getString("PhotoActivityName", "");
        ScreenScale.init(this.getResources().getDisplayMetrics());
        this.titleView = new ParamTitleView(this.context);
        this.titleView.setText(this.photoActivityName);
        this.addView(this.titleView);
        this.liveView = new FocusFrameSurface(this.context);
        this.addView(this.liveView, this.liveView.getParams());
        // Only the panel matching item.funcType is created. The other panel fields stay null, so every
        // later use sits behind the same key check.
        if (this.item.funcType.equals("sp_embeded_color_mode")) {
            this.colorModeView = new ParamRelativeLayout(this.context);
            this.addView(this.colorModeView, this.colorModeView.getParams());
            this.colorModeController = new CameraPickerHandler(this.context, this.colorModeView, this.item);
            this.colorModeController.setListener(this);
            this.colorModeController.relayout(this.context);
        }
        if (this.item.funcType.equals("sp_embeded_exposure")) {
            this.exposureView = new ParamRelativeLayout(this.context);
            this.addView(this.exposureView, this.exposureView.getParams());
            this.exposureController = new ThumbnailStripController(this.context, this.exposureView, this.item);
            this.exposureController.setSelectionListener(this);
            this.exposureController.relayout(this.context);
        }
        if (this.item.funcType.equals("sp_embeded_crtv_ctrl")) {
            this.crtvView = new ParamRelativeLayout(this.context);
            this.addView(this.crtvView, this.crtvView.getParams());
            this.crtvController = new LanguageSelector(this.context, this.crtvView, this.item);
            this.crtvController.setChangeListener(this);
        }
        if (this.item.funcType.equals("sp_embeded_ph_sty")) {
            this.phStyleView = new ParamRelativeLayout(this.context);
            this.phStyleView.setGravity(1);
            this.addView(this.phStyleView, this.phStyleView.getParams());
            this.phStyleController = new DrumSelectorPanel(this.context, this.phStyleView, this.item);
            this.phStyleController.setCallback(this);
        }
    }

    /**
     * Metrics are read again on every call, so the landscape or portrait branch follows the
     * current display.
     */
    public final void updateLayout() {
        ScreenScale.init(this.getResources().getDisplayMetrics());

        if(ScreenScale.isLandscape()) {
            this.titleView.setFixedHeight(ScreenScale.scaleX(ScaleValuesPrimary.TITLE_HEIGHT));
            this.titleView.setRuleValue(12);

            // Height left for the settings panel beside the live view
            int rh = this.bounds.height() - ScreenScale.getOffsetHeight() - ScreenScale.scaleY(ScaleValuesTertiary.PANEL_HEIGHT) - ScreenScale.scaleY(ScaleValuesSecondary.BOTTOM_BAR_HEIGHT);
            this.liveView.setSize(ScreenScale.scaleX(ScaleValuesPrimary.LIVE_VIEW_WIDTH), -1);
            this.liveView.alignToView(5, this.titleView);
            if (this.item.funcType.equals("sp_embeded_color_mode")) {
                // Example with scaled values: bounds height 1000, offset 50, PANEL_HEIGHT 200 and
                // bottom bar 100 give rh 650, so the panel gets 850, the bounds height minus
                // offset and bottom bar.
                this.colorModeView.resetParams(ScreenScale.scaleX(ScaleValuesPrimary.PANEL_WIDTH), ScreenScale.scaleY(ScaleValuesTertiary.PANEL_HEIGHT) + rh);
                this.colorModeView.addAnchorRule(RelativeLayout.RIGHT_OF, this.liveView, ScreenScale.scaleX(ScaleValuesTertiary.PANEL_MARGIN));
                this.colorModeView.setGravity(16);
                this.colorModeController.relayout(this.context);
            }
            if (this.item.funcType.equals("sp_embeded_exposure")) {
                this.exposureView.resetParams(ScreenScale.scaleX(ScaleValuesPrimary.PANEL_WIDTH), rh + ScreenScale.scaleY(ScaleValuesTertiary.PANEL_HEIGHT));
                this.exposureView.addAnchorRule(RelativeLayout.RIGHT_OF, this.liveView, ScreenScale.scaleX(ScaleValuesTertiary.PANEL_MARGIN));
                this.exposureController.relayout(this.context);
            }
            if (this.item.funcType.equals("sp_embeded_crtv_ctrl")) {
                this.crtvView.resetParams(-1, -2);
                this.crtvView.addAnchorRule(RelativeLayout.RIGHT_OF, this.liveView, ScreenScale.scaleX(ScaleValuesTertiary.PANEL_MARGIN));
                LanguageSelector.initDisplayMetrics(this.context);
            }
            if (this.item.funcType.equals("sp_embeded_ph_sty")) {
                // customView and exposureMenu are created only by showCustomTitle, which also sets
                // customMode, so the else branch runs only once both exist.
                if (!this.customMode) {
                    this.phStyleView.resetParams(-1, -1);
                    this.phStyleView.addAnchorRule(RelativeLayout.RIGHT_OF, this.liveView, 0);
                    this.phStyleController.updateLayout(this.context);
                } else {
                    this.customView.resetParams(-1, -1);
                    this.customView.addAnchorRule(RelativeLayout.RIGHT_OF, this.liveView, 0);
                    this.customView.setGravity(1);
                    // The custom panel is filled again on every layout pass, not only when it is
                    // created.
                    exposureMenu.populate(this.context, this.customView);
                }
            }
        } else {
            this.titleView.setFixedHeight(ScreenScale.scaleY(ScaleValuesPrimary.TITLE_HEIGHT));
            this.titleView.setRuleValue(12);
            this.liveView.setSize(-1, ScreenScale.scaleY(ScaleValuesPrimary.LIVE_VIEW_HEIGHT));
            this.liveView.alignToView(5, this.titleView);
            if (this.item.funcType.equals("sp_embeded_color_mode")) {
                this.colorModeView.resetParams(-1, -2);
                this.colorModeView.addAnchorRule(5, this.liveView, 0);
                this.colorModeView.setGravity(1);
                this.colorModeController.relayout(this.context);
            }
            if (this.item.funcType.equals("sp_embeded_exposure")) {
                this.exposureView.resetParams(-1, -2);
                this.exposureView.addAnchorRule(5, this.liveView, ScreenScale.scaleY(ScaleValuesTertiary.EXPOSURE_PANEL_MARGIN));
                this.exposureController.relayout(this.context);
            }
            if (this.item.funcType.equals("sp_embeded_crtv_ctrl")) {
                this.crtvView.resetParams(-1, -2);
                this.crtvView.addAnchorRule(5, this.liveView, 0);
                LanguageSelector.initDisplayMetrics(this.context);
            }
            if (this.item.funcType.equals("sp_embeded_ph_sty")) {
                if (!this.customMode) {
                    this.phStyleView.resetParams(-1, -1);
                    this.phStyleView.addAnchorRule(5, this.liveView, 0);
                    this.phStyleController.updateLayout(this.context);
                } else {
                    this.customView.resetParams(-1, -2);
                    this.customView.addAnchorRule(5, this.liveView, ScreenScale.scaleX(ScaleValuesPrimary.CUSTOM_PANEL_MARGIN));
                    exposureMenu.populate(this.context, this.customView);
                }
            }
        }
        // After placement the color mode controller also gets a static orientation update, in
        // either orientation.
        if (this.item.funcType.equals("sp_embeded_color_mode")) {
            CameraPickerHandler.updateOrientation();
        }
        // Requested so the reset parameters and anchor rules take effect.
        this.requestLayout();
    }

    // Stores the changed value and reports all values joined by "/"
    @Override
    public final void onStyleChanged(int pos, int value) {
        // Without a listener the new value is not stored either. Example: values 1,2,3,4 with pos
        // 2 and value 9 sets values[2] to 9 and reports "1/2/9/4"; a pos outside 0..3 changes
        // nothing but still reports.
        if (this.listener != null) {
            String str = "";
            for (int idx = 0; idx < this.valueCount; ++idx) {
                if (idx != 0) {
                    str = new StringBuilder(String.valueOf(str)).append("/").toString();
                    if (idx == pos) {
                        this.values[idx] = value;
                    }
                    str = new StringBuilder(String.valueOf(str)).append(this.values[idx]).toString();
                } else {
                    if (idx == pos) {
                        this.values[idx] = value;
                    }
                    // The first element replaces the empty start string, so the result has no
                    // leading slash.
                    str = String.valueOf(this.values[idx]);
                }
            }
            this.listener.onValuesChanged(this.settingKey, this.settingValue, str);
        }
    }

    public final void showLiveFrame(Bitmap bitmap) {
        if(this.liveView != null) {
            this.liveView.setBitmap(bitmap);
        } else {
            DebugLog.error("", "mLiveView = NULL!");
        }
    }

    /**
     * Keeps the caller's Rect itself, so later changes to it reach the next updateLayout.
     */
    public final void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public final void onCameraSelected(String cameraName) {
        if (this.listener != null) {
            this.listener.onTextChanged(cameraName);
        }
    }

    @Override
    public final void onLanguageChanged(String language, String value) {
        if(this.listener != null) {
            this.listener.onPairChanged(language, value);
        }
    }

    /**
     * Dispatch uses the new item's funcType, so it has to match the constructor's item; otherwise
     * the needed controller was never created and is null.
     */
    public final void setMenuItem(MenuItem2 value, boolean flag) {
        DebugLog.debug("CameraLiveSettingLayout", "setMenuItem");
        this.item = value;
        if (this.item.funcType.equals("sp_embeded_color_mode")) {
            this.colorModeController.updateCameraList(this.item, flag);
        }
        if (this.item.funcType.equals("sp_embeded_exposure")) {
            this.exposureController.setModel(this.item, flag);
        }
        if (this.item.funcType.equals("sp_embeded_crtv_ctrl")) {
            this.crtvController.updateSelection(this.item, flag);
        }
        if (this.item.funcType.equals("sp_embeded_ph_sty")) {
            this.phStyleController.setItems(this.item, flag);
        }
    }

    @Override
    public final void onStylesChanged(int[] newValues) {
        // Copies element by element: more than four entries throw ArrayIndexOutOfBoundsException,
        // fewer leave the rest unchanged, and valueCount stays 4.
        for (int idx = 0; idx < newValues.length; ++idx) {
            this.values[idx] = newValues[idx];
        }
    }

    public final void resetLayout() {
        // Needs an earlier showCustomTitle, as customView is null until then. A fresh phStyleView
        // and DrumSelectorPanel are built because showCustomTitle emptied the old view.
        this.customMode = false;
        this.customView.removeAllViews();
        this.titleView.setText(this.photoActivityName);
        this.phStyleView = new ParamRelativeLayout(this.context);
        this.phStyleView.setGravity(1);
        this.addView(this.phStyleView, this.phStyleView.getParams());
        this.phStyleController = new DrumSelectorPanel(this.context, this.phStyleView, this.item);
        this.phStyleController.setCallback(this);
        this.updateLayout();
    }

    @Override
    public final void onSelected(String text) {
        if (this.listener != null) {
            this.listener.onTitleChanged(text);
        }
    }

    @Override
    public final void onItemChanged(String text, String value) {
        // Key and value are kept only when a listener is set, so later onStyleChanged reports keep
        // the previous pair otherwise.
        if (this.listener != null) {
            this.settingKey = text;
            this.settingValue = value;
            this.listener.onKeyChanged(text, value);
        }
    }

    public final void setExposureValues(int[] value) {
        // exposureMenu exists only after showCustomTitle has run.
        exposureMenu.applyStyles(value);
    }

    public final void showCustomTitle(String text) {
        // Set before updateLayout below so it takes the custom branch.
        this.customMode = true;

        this.phStyleView.removeAllViews();

        // The title becomes the stored name, a full-width space and the given text.
        this.titleView.setText(new StringBuilder(String.valueOf(this.photoActivityName)).append("　").append(text).toString());
        this.customView = new ParamRelativeLayout(this.context);
        this.addView(this.customView, this.customView.getParams());

        // A new SetupController on each call; its style changes come back through onStyleChanged.
        exposureMenu = new SetupController(this.context);
        exposureMenu.setStyleListener(this);
        this.updateLayout();
    }

    @Override
    public final void onItemConfirmed(String text, String value) {
        if (this.listener != null) {
            this.listener.onAction(text, value);
        }
    }

    @Override
    protected final void onLayout(boolean flag, int arg1, int arg2, int arg3, int arg4) {
        super.onLayout(flag, arg1, arg2, arg3, arg4);
        // Keeps the live view size from the latest layout pass in which it changed.
        if (this.liveView.getWidth() != this.lastWidth
                || this.liveView.getHeight() != this.lastHeight) {
            this.lastWidth = this.liveView.getWidth();
            this.lastHeight = this.liveView.getHeight();
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // No null check here, so setListener has to be called before the view first gets a size.
        listener.onLayoutChanged();
    }

    public final void setListener(CameraLiveSettingListener listener) {
        this.listener = listener;
    }


}
