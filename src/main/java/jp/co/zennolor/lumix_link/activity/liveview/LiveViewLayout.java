/*
 * Builds and runs the live-view screen of a camera remote: a header, a preview frame, a preview
 * surface, and a set of buttons, sliders and message texts. The constructor creates every view
 * once and hides most of them. Callers push camera state through the setters. Each setter stores a
 * field, then calls updateLayoutState, updateLayout or updateButtonStates. updateLayoutState picks
 * one of six layout states from the connection, record, capture and main modes. updateLayout shows
 * or hides views for that state and adjusts them from the other fields, updateButtonStates enables
 * controls and swaps their images, applyResolution sizes and anchors every view, and onTouch turns
 * preview presses and releases into focus, zoom and shooting calls on the listener.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Locale;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValues;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

/**
 * The component registers itself as the callback of the preview's surface holder, as the preview's
 * touch listener, and as the listener of the preview overlay and of both sliders. Their events
 * come back through the overridden methods below.
 */
public final class LiveViewLayout extends RelativeLayout implements SurfaceHolder.Callback, View.OnTouchListener, ZoomSelectListener, ModeListener, LiveViewListener2 {

    /**
     * Size of videoView at the last resetPreview report. Both start at 0, so the first
     * layout after onSizeChanged reports unless the view is still 0 by 0.
     */
    private int lastSurfaceWidth;

    private int lastSurfaceHeight;

    /**
     * Receives every camera command. It is set only through setListener. setSelectedValue,
     * hideDisplay, onLayout, onTouch, surfaceCreated, onResumeAction and onPauseAction call it
     * without a null check, so it has to be set before the surface is created, the view is laid
     * out or the preview is touched.
     */
    LiveViewLayoutListener listener;

    /**
     * Compared with 0, 1 and 3 only. 3 turns on the card checks, the layout states 2 to 5 and the
     * touch-shutter path. 1 is what isPlaybackMode reports, and it blocks the focus-move tap. 0
     * leaves layoutReady false in applyResolution.
     */
    private byte recordMode = 0;

    /**
     * 1 disables most controls and shows the SD lock message. With 0, whether the card counts as
     * available depends on cardSubStatus. The start value 2 matches neither check, so it counts as
     * available.
     */
    private int cardStatus = 2;

    /**
     * A non-zero value makes the card unavailable only while cardStatus is 0; see isCardAvailable.
     */
    private int cardSubStatus = 0;

    /**
     * Set by setBusy. While true, the shutter, both sliders, touch AF and magnify reset are
     * disabled. The drive, movie, info and auto-review buttons are not affected.
     */
    private boolean busy = false;

    /**
     * Compared against 2, 3, 5, 6 and 7 below. 3, 5 and 6 disable most controls. 5 shows the
     * auto-review button and 6 the self-timer cancel button. 7 turns a preview touch into
     * onCaptureStop, and 2 shows the wait message.
     */
    byte liveState = 0;

    /**
     * 0 and 1 force layout state 0. 1 and 4 replace the status text with a connection message, and
     * 3 shows the zoom error. 4 also disables nearly every control. Reaching 1 marks the layout
     * ready.
     */
    private byte connectionState = 0;

    /**
     * Scratch rectangle that applyResolution fills with the window's visible display frame; only
     * its height is used.
     */
    Rect meterFrame = new Rect();

    /**
     * Written only by updateLayoutState, as 0 to 5, and read by the switch in updateLayout. State
     * 1 has no case of its own and falls to the default branch.
     */
    private byte layoutState = 0;

    /**
     * Stays -1 until setSettingIcon supplies an index, and the shutter stays disabled while it is
     * -1.
     */
    private int zoomIndex = -1;

    /**
     * 1 selects layout states 3 and 5, sends preview drags to onZoomDrag instead of onTouchMove,
     * and forces touch AF and the bottom buttons to GONE.
     */
    private byte captureMode = 0;

    /**
     * Read only in onIndexSelected. There, 1 together with captureMode 1 and mainMode 1 lets a
     * mode selection restore the magnify value.
     */
    private byte subCaptureMode = 0;

    /**
     * Set through setAfMode. Any value but 5 resets mainMode to 1. In recordMode 3, 5 lets a
     * preview tap choose main mode 5. 1 and 5 hide touch AF, and 2 and 4 hide the bottom buttons.
     */
    private byte movieState = 0;

    /**
     * In recordMode 3, mainMode 1 selects layout state 2 or 3 and any other value selects 4 or 5.
     * updateLayout also hides the zoom-in button at 10 and the zoom-out button at 5.
     */
    private int mainMode = 1;

    /**
     * Holds the mainMode that was left the last time setMainMode(1) ran. A later magnify tap or
     * mode selection restores it as the selected value, or uses 5 when it is 1.
     */
    private int prevMode = 1;

    /**
     * Last value passed to setSelectedValue, which getSelectedValue returns.
     */
    private int selectedModeValue = 1;

    /**
     * In the 0..1000 space that computeFocusPoint produces, so 500, 500 is the middle of the
     * image. onIndexSelected sends it back as the magnify position.
     */
    int focusPositionX = 500;

    int focusPositionY = 500;

    /**
     * 2, 3 and 4 each pick their own drive image and enable the drive button. Any other value
     * shows the disabled single image. With 2, a touch-shutter press also sets isTouched for the
     * length of the hold.
     */
    int driveType = 0;

    /**
     * In recordMode 3 without exposure lock, the control layout is shown and the zoom slider
     * enabled only when this is 1 and sdReady is true.
     */
    private int focusMode = 0;

    /**
     * While false, updateLayout leaves every visibility as it is and only refreshes button states.
     * Set true when connectionState reaches 1 or when applyResolution runs with a non-zero
     * recordMode; only applyResolution with recordMode 0 clears it.
     */
    private boolean layoutReady = false;

    /**
     * Gates the resetPreview report in onLayout. onSizeChanged sets it and applyResolution clears
     * it, so after a resolution change nothing is reported until the next size change.
     */
    private boolean sizeKnown = false;

    /**
     * True while a touch-shutter hold runs with driveType 2. It freezes the shutter button's
     * enabled state and image in updateButtonStates, and it suppresses the wait message shown for
     * liveState 2.
     */
    boolean isTouched = false;

    boolean isTouchedAF = false;

    /**
     * When true, the control layout is shown and the zoom slider enabled in recordMode 3 whatever
     * focusMode and sdReady are.
     */
    boolean lockByExposure = false;

    private boolean lockByShutterType = false;

    /**
     * The quick menu button is enabled only while this is true; setTouchEnabled sets it.
     */
    private boolean lockByMeteringState = false;

    /**
     * Set by setRemoteLock. In recordMode 3 the mode slider layout stays hidden while it is false.
     */
    private boolean focusAssistEnabled = false;

    /**
     * Set by setSuspended and returned by isBackKeyEnabled. While true, the shutter, movie and
     * auto-review buttons are disabled.
     */
    private boolean overrun = false;

    /**
     * Set by setSdReady. Together with focusMode 1, it lets the control layout show in recordMode
     * 3.
     */
    private boolean sdReady = false;

    /**
     * Visibility last chosen by setBottomButtonVisibility. updateLayout reapplies it to the
     * magnify reset pair whenever the current layout state keeps them.
     */
    private int bottomButtonState = View.GONE;

    /**
     * Visibility last chosen by setAfButtonVisibility. updateLayout reapplies it to touch AF in
     * the layout states that keep that button.
     */
    private int touchAfButtonState = View.GONE;

    /**
     * When true in recordMode 3, a preview press starts shooting and its release calls
     * onRecordStart, in place of the tap handling. It also chooses the touch-shutter button image.
     */
    boolean touchShutterState = false;

    /**
     * Set when a touch-shutter press starts shooting and cleared on the release. While it is set,
     * a second press does not start shooting again.
     */
    private boolean isHold = false;

    /**
     * Output of computeFocusPoint in 0..1000 image coordinates. Callers read both fields right
     * after the call.
     */
    private float meterFrameX = 0.0F;

    private float meterFrameY = 0.0F;

    /**
     * Set by a press during liveState 7 so that the matching release is skipped; that release
     * clears it.
     */
    boolean isTouchParcryChild = false;

    private Context context;
    private ParamRelativeLayout headerLayout;
    /**
     * Target of most of the one-line setters below, which pass histogram, meter, preview text and
     * layer values to it.
     */
    private FocusAssistView videoframelayout;
    /**
     * The preview surface. Its holder callbacks, its touches and its overlay events all come back
     * to this class.
     */
    LiveViewOverlay2 videoView;
    private ParamRelativeLayout controlLayout;
    private ZoomSlider zoomSlider;
    private RelatableLayout shutterButton;
    private RelatableLayout mf_touchAF;
    private ParamTextView statusTextView;
    private ParamTextView sdLockTextView;
    private ParamTextView autoreviewTextView;
    private RelatableLayout autoreviewButton;
    private RelatableLayout selfTimerCancelButton;
    private ParamTextView selfTimerCancelText;
    private RelatableLayout quickMenuButton;
    private ParamTextView quickMenuText;
    private RelatableLayout movieButton;
    private RelatableLayout infoPopupButton;
    private ParamTextView infoPopupText;
    private ParamRelativeLayout modeLayoutChild;
    private ZoomSliderHandler modeSlider;
    private RelatableLayout drive_advanced;
    private RelatableLayout zoomInButton;
    private RelatableLayout zoomOutButton;
    private RelatableLayout mfResetButton;
    private ParamTextView mfResetText;
    private RelatableLayout mfEndButton;
    private ParamTextView mfEndText;
    private RelatableLayout magnifyResetButton;
    private ParamTextView magnifyResetText;
    private RelatableLayout magnifyEndButton;
    private ParamTextView magnifyEndText;
    private RelatableLayout touchShutterButton;

    /**
     * Creates every child in a fixed order. Later children draw over earlier ones, so the buttons
     * and message texts lie on top of the preview. Only the header, the frame and the preview
     * start visible; every other view waits for updateLayout. Sizes and anchors are set later by
     * applyResolution.
     */
    public LiveViewLayout(final Context context) {
        super(context);
        this.context = context;
        // Has to run before the first ScreenScale.scaleX call below, which sizes the status text.
        ScreenScale.init(getResources().getDisplayMetrics());

        headerLayout = new ParamRelativeLayout(this.context);
        this.addView(headerLayout, headerLayout.getParams());

        videoframelayout = new FocusAssistView(this.context);
        this.addView(videoframelayout, videoframelayout.getParams());

        videoView = new LiveViewOverlay2(this.context);
        // Surface creation reaches the listener through surfaceCreated, so the listener has to be
        // set before the preview is attached to a window.
        videoView.getHolder().addCallback(this);
        videoView.setOnTouchListener(this);
        videoView.setListener(this);
        this.addView(videoView, videoView.getParams());

        controlLayout = new ParamRelativeLayout(this.context);
        this.addView(controlLayout, controlLayout.getParams());
        zoomSlider = new ZoomSlider(this.context, controlLayout);
        zoomSlider.setListener(this);
        controlLayout.setVisibility(View.GONE);

        shutterButton = new RelatableLayout(this.context);
        this.addView(shutterButton, shutterButton.getRelativeParams());
        shutterButton.setOnClickListener(new ShutterClickListener(this));
        shutterButton.setOnTouchListener(new ShutterTouchListener(this));
        shutterButton.setVisibility(View.GONE);

        mf_touchAF = new RelatableLayout(this.context);
        this.addView(mf_touchAF, mf_touchAF.getRelativeParams());
        // Locale.equals compares language and country, so only French (France) and French (Canada)
        // get the alternate images. Other French locales, such as Belgium, get the default set.
        // The same test recurs wherever these images are swapped.
        if (Locale.FRANCE.equals(Locale.getDefault())
                || Locale.CANADA_FRENCH.equals(Locale.getDefault())) {
            mf_touchAF.setImageResources(
                    R.drawable.rec_btn_touchaf_on_n,
                    R.drawable.rec_btn_touchaf_on_f);
        } else {
            mf_touchAF.setImageResources(
                    R.drawable.rec_btn_touchaf_off_n,
                    R.drawable.rec_btn_touchaf_off_f);
        }
        mf_touchAF.setOnClickListener(new TouchAfClickListener(this));
        mf_touchAF.setVisibility(View.GONE);

        statusTextView = new ParamTextView(this.context);
        this.addView(statusTextView, statusTextView.getParams());
        statusTextView.setTextColor(Color.WHITE);
        statusTextView.setGravity(Gravity.CENTER);
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleX(ScaleValues.STATUS_TEXT_SIZE));
        statusTextView.alignToView(0, videoView);
        statusTextView.alignToView(3, videoView);
        statusTextView.alignToView(1, videoView);
        statusTextView.alignToView(2, videoView);
        statusTextView.setVisibility(View.GONE);

        sdLockTextView = new ParamTextView(this.context);
        this.addView(sdLockTextView, sdLockTextView.getParams());
        // Partly transparent black behind the card message. The auto-review text below uses a
        // fully transparent background with a shadow.
        sdLockTextView.setBackgroundColor(0xCC000000);
        sdLockTextView.setTextColor(Color.WHITE);
        sdLockTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleX(ScaleValues.SD_LOCK_TEXT_SIZE));
        sdLockTextView.setText(R.string.rec_msg_sd_lock);
        sdLockTextView.setGravity(Gravity.CENTER);
        sdLockTextView.setVisibility(View.GONE);

        autoreviewTextView = new ParamTextView(this.context);
        this.addView(autoreviewTextView, autoreviewTextView.getParams());
        autoreviewTextView.setBackgroundColor(0x00000000);
        autoreviewTextView.setTextColor(Color.WHITE);
        autoreviewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleX(ScaleValues.AUTO_REVIEW_TEXT_SIZE));
        autoreviewTextView.setText(R.string.rec_autoreview_now);
        autoreviewTextView.setShadowLayer(0.5F, 2.0F, 2.0F, Color.BLACK);
        autoreviewTextView.setVisibility(View.GONE);

        autoreviewButton = new RelatableLayout(this.context);
        this.addView(autoreviewButton, autoreviewButton.getRelativeParams());
        if (Locale.FRANCE.equals(Locale.getDefault())
                || Locale.CANADA_FRENCH.equals(Locale.getDefault())) {
            autoreviewButton.setImageResources(
                    R.drawable.rec_btn_autoreview_non_n,
                    R.drawable.rec_btn_autoreview_non_f);
        } else {
            autoreviewButton.setImageResources(
                    R.drawable.rec_btn_autoreview_off_n,
                    R.drawable.rec_btn_autoreview_off_f);
        }
        autoreviewButton.setOnClickListener(new AutoReviewClickListener(this));
        autoreviewButton.setVisibility(View.GONE);

        selfTimerCancelButton = new RelatableLayout(this.context);
        this.addView(selfTimerCancelButton, selfTimerCancelButton.getRelativeParams());
        // The self-timer cancel, quick menu, info, reset and end buttons all use the same plain
        // image. Each gets its label from a separate text view added right after it, so the label
        // draws over the button.
        selfTimerCancelButton.setImageResources(
                R.drawable.rec_disp,
                R.drawable.rec_disp_f);
        selfTimerCancelButton.setOnClickListener(new SelfTimerCancelClickListener(this));
        selfTimerCancelButton.setVisibility(View.GONE);

        selfTimerCancelText = new ParamTextView(this.context);
        this.addView(selfTimerCancelText, selfTimerCancelText.getParams());
        selfTimerCancelText.setText(R.string.rec_selftimer_cancel);
        selfTimerCancelText.setTextColor(Color.WHITE);
        selfTimerCancelText.setGravity(Gravity.CENTER);
        selfTimerCancelText.setVisibility(View.GONE);

        quickMenuButton = new RelatableLayout(this.context);
        this.addView(quickMenuButton, quickMenuButton.getRelativeParams());
        quickMenuButton.setImageResources(
                R.drawable.rec_disp,
                R.drawable.rec_disp_f);
        quickMenuButton.setOnClickListener(new QuickMenuClickListener(this));
        quickMenuButton.setVisibility(View.GONE);

        quickMenuText = new ParamTextView(this.context);
        this.addView(quickMenuText, quickMenuText.getParams());
        quickMenuText.setText(R.string.rec_btn_quick_menu);
        quickMenuText.setTextColor(Color.WHITE);
        quickMenuText.setGravity(Gravity.CENTER);
        quickMenuText.setVisibility(View.GONE);

        movieButton = new RelatableLayout(this.context);
        this.addView(movieButton, movieButton.getRelativeParams());
        movieButton.setImageResources(
                R.drawable.rec_movie_rec_start,
                R.drawable.rec_movie_rec_start_f);
        movieButton.setOnClickListener(new MovieRecClickListener(this));
        movieButton.setVisibility(View.GONE);

        infoPopupButton = new RelatableLayout(this.context);
        this.addView(infoPopupButton, infoPopupButton.getRelativeParams());
        infoPopupButton.setImageResources(
                R.drawable.rec_disp,
                R.drawable.rec_disp_f);
        infoPopupButton.setOnClickListener(new InfoPopupClickListener(this));
        infoPopupButton.setVisibility(View.GONE);

        infoPopupText = new ParamTextView(this.context);
        this.addView(infoPopupText, infoPopupText.getParams());
        infoPopupText.setText(R.string.rec_btn_icon_display);
        infoPopupText.setTextColor(Color.WHITE);
        infoPopupText.setGravity(Gravity.CENTER);
        infoPopupText.setVisibility(View.GONE);

        modeLayoutChild = new ParamRelativeLayout(this.context);
        this.addView(modeLayoutChild, modeLayoutChild.getParams());
        modeSlider = new ZoomSliderHandler(this.context, modeLayoutChild);
        modeSlider.setListener(this);
        modeLayoutChild.setVisibility(View.GONE);

        drive_advanced = new RelatableLayout(this.context);
        this.addView(drive_advanced, drive_advanced.getRelativeParams());
        drive_advanced.setImageResources(
                R.drawable.rec_single_d,
                R.drawable.rec_single_d);
        drive_advanced.setOnClickListener(new DriveClickListener(this));
        // Starts disabled, as updateButtonStates leaves it for any driveType other than 2, 3 or 4.
        drive_advanced.setEnabled(false);
        drive_advanced.setVisibility(View.GONE);

        zoomInButton = new RelatableLayout(this.context);
        this.addView(zoomInButton, zoomInButton.getRelativeParams());
        zoomInButton.setImageResources(
                R.drawable.rec_mf_zoom_in,
                R.drawable.rec_mf_zoom_in_f);
        zoomInButton.setOnClickListener(new ZoomInClickListener(this));
        zoomInButton.setVisibility(View.GONE);

        zoomOutButton = new RelatableLayout(this.context);
        this.addView(zoomOutButton, zoomOutButton.getRelativeParams());
        zoomOutButton.setImageResources(
                R.drawable.rec_mf_zoom_out,
                R.drawable.rec_mf_zoom_out_f);
        zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
        zoomOutButton.setVisibility(View.GONE);

        mfResetButton = new RelatableLayout(this.context);
        this.addView(mfResetButton, mfResetButton.getRelativeParams());
        mfResetButton.setImageResources(
                R.drawable.rec_disp,
                R.drawable.rec_disp_f);
        mfResetButton.setOnClickListener(new MfResetClickListener(this));
        mfResetButton.setVisibility(View.GONE);

        mfResetText = new ParamTextView(this.context);
        this.addView(mfResetText, mfResetText.getParams());
        mfResetText.setText(R.string.cmn_btn_reset);
        mfResetText.setTextColor(Color.WHITE);
        mfResetText.setGravity(Gravity.CENTER);
        mfResetText.setVisibility(View.GONE);

        mfEndButton = new RelatableLayout(this.context);
        this.addView(mfEndButton, mfEndButton.getRelativeParams());
        mfEndButton.setImageResources(
                R.drawable.rec_disp,
                R.drawable.rec_disp_f);
        mfEndButton.setOnClickListener(new MfEndClickListener(this));
        mfEndButton.setVisibility(View.GONE);

        mfEndText = new ParamTextView(this.context);
        this.addView(mfEndText, mfEndText.getParams());
        mfEndText.setText(R.string.cmn_btn_end);
        mfEndText.setTextColor(Color.WHITE);
        mfEndText.setGravity(Gravity.CENTER);
        mfEndText.setVisibility(View.GONE);

        magnifyResetButton = new RelatableLayout(this.context);
        this.addView(magnifyResetButton, magnifyResetButton.getRelativeParams());
        magnifyResetButton.setImageResources(
                R.drawable.rec_disp,
                R.drawable.rec_disp_f);
        magnifyResetButton.setOnClickListener(new MagnifyResetClickListener(this));
        magnifyResetButton.setVisibility(View.GONE);

        magnifyResetText = new ParamTextView(this.context);
        this.addView(magnifyResetText, magnifyResetText.getParams());
        magnifyResetText.setText(R.string.cmn_btn_reset);
        magnifyResetText.setTextColor(Color.WHITE);
        magnifyResetText.setGravity(Gravity.CENTER);
        magnifyResetText.setVisibility(View.GONE);

        magnifyEndButton = new RelatableLayout(this.context);
        this.addView(magnifyEndButton, magnifyEndButton.getRelativeParams());
        magnifyEndButton.setImageResources(
                R.drawable.rec_disp,
                R.drawable.rec_disp_f);
        magnifyEndButton.setOnClickListener(new MagnifyEndClickListener(this));
        magnifyEndButton.setVisibility(View.GONE);

        magnifyEndText = new ParamTextView(this.context);
        this.addView(magnifyEndText, magnifyEndText.getParams());
        magnifyEndText.setText(R.string.cmn_btn_end);
        magnifyEndText.setTextColor(Color.WHITE);
        magnifyEndText.setGravity(Gravity.CENTER);
        magnifyEndText.setVisibility(View.GONE);

        touchShutterButton = new RelatableLayout(this.context);
        this.addView(touchShutterButton, touchShutterButton.getRelativeParams());
        touchShutterButton.setImageResources(
                R.drawable.touch_shutter_off,
                R.drawable.touch_shutter_off_f);
        touchShutterButton.setOnClickListener(new TouchShutterClickListener(this));
        touchShutterButton.setVisibility(View.GONE);
    }

    /**
     * Applies visibilities in two passes. The switch sets a base for layoutState, and the checks
     * after it adjust that base from the card, live, connection, mode and lock fields. In the
     * base, GONE marks a view that does not belong to the state, and INVISIBLE marks a slot that a
     * later check may reveal; this is why most checks test for != GONE. It ends with
     * updateButtonStates, so enabled states are refreshed on every call.
     */
    private void updateLayout() {
        // Before the layout is ready, visibilities stay as they are and only the enabled states
        // change.
        if (!layoutReady) {
            updateButtonStates();
        } else {
            switch (layoutState) {
                // Used for connectionState 0 and 1. Everything over the preview is hidden. The
                // message texts are only made INVISIBLE, so the connection message below can still
                // appear.
                case 0:
                    sdLockTextView.setVisibility(View.INVISIBLE);
                    autoreviewTextView.setVisibility(View.INVISIBLE);
                    statusTextView.setVisibility(View.INVISIBLE);
                    controlLayout.setVisibility(View.GONE);
                    shutterButton.setVisibility(View.GONE);
                    modeLayoutChild.setVisibility(View.GONE);
                    zoomOutButton.setVisibility(View.GONE);
                    mfResetButton.setVisibility(View.GONE);
                    mfResetText.setVisibility(View.GONE);
                    mfEndButton.setVisibility(View.GONE);
                    mfEndText.setVisibility(View.GONE);
                    movieButton.setVisibility(View.GONE);
                    mf_touchAF.setVisibility(View.GONE);
                    autoreviewButton.setVisibility(View.GONE);
                    selfTimerCancelButton.setVisibility(View.GONE);
                    selfTimerCancelText.setVisibility(View.GONE);
                    zoomInButton.setVisibility(View.GONE);
                    quickMenuButton.setVisibility(View.GONE);
                    quickMenuText.setVisibility(View.GONE);
                    infoPopupButton.setVisibility(View.GONE);
                    infoPopupText.setVisibility(View.GONE);
                    drive_advanced.setVisibility(View.GONE);
                    magnifyResetButton.setVisibility(View.GONE);
                    magnifyResetText.setVisibility(View.GONE);
                    magnifyEndButton.setVisibility(View.GONE);
                    magnifyEndText.setVisibility(View.GONE);
                    touchShutterButton.setVisibility(View.GONE);
                    break;

                // Layout state 2, chosen in recordMode 3 for a captureMode other than 1 with
                // mainMode 1. The full shooting bar shows, and touch AF, auto-review, self-timer
                // cancel and magnify reset are slots.
                case 2:
                    shutterButton.setVisibility(View.VISIBLE);
                    quickMenuButton.setVisibility(View.VISIBLE);
                    quickMenuText.setVisibility(View.VISIBLE);
                    movieButton.setVisibility(View.VISIBLE);
                    infoPopupButton.setVisibility(View.VISIBLE);
                    infoPopupText.setVisibility(View.VISIBLE);
                    drive_advanced.setVisibility(View.VISIBLE);
                    touchShutterButton.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.INVISIBLE);
                    mf_touchAF.setVisibility(View.INVISIBLE);
                    autoreviewButton.setVisibility(View.INVISIBLE);
                    selfTimerCancelButton.setVisibility(View.INVISIBLE);
                    selfTimerCancelText.setVisibility(View.INVISIBLE);
                    magnifyResetButton.setVisibility(View.INVISIBLE);
                    magnifyResetText.setVisibility(View.INVISIBLE);
                    sdLockTextView.setVisibility(View.INVISIBLE);
                    autoreviewTextView.setVisibility(View.INVISIBLE);
                    statusTextView.setVisibility(View.INVISIBLE);
                    modeLayoutChild.setVisibility(View.GONE);
                    zoomInButton.setVisibility(View.GONE);
                    zoomOutButton.setVisibility(View.GONE);
                    mfResetButton.setVisibility(View.GONE);
                    mfResetText.setVisibility(View.GONE);
                    mfEndButton.setVisibility(View.GONE);
                    mfEndText.setVisibility(View.GONE);
                    magnifyEndButton.setVisibility(View.GONE);
                    magnifyEndText.setVisibility(View.GONE);
                    break;

                // Captured mode 1 with mainMode 1. It shows the state 2 bar plus the mode slider,
                // but touch AF and the magnify reset pair are GONE.
                case 3:
                    shutterButton.setVisibility(View.VISIBLE);
                    quickMenuButton.setVisibility(View.VISIBLE);
                    quickMenuText.setVisibility(View.VISIBLE);
                    movieButton.setVisibility(View.VISIBLE);
                    infoPopupButton.setVisibility(View.VISIBLE);
                    infoPopupText.setVisibility(View.VISIBLE);
                    drive_advanced.setVisibility(View.VISIBLE);
                    modeLayoutChild.setVisibility(View.VISIBLE);
                    touchShutterButton.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.INVISIBLE);
                    autoreviewButton.setVisibility(View.INVISIBLE);
                    selfTimerCancelButton.setVisibility(View.INVISIBLE);
                    selfTimerCancelText.setVisibility(View.INVISIBLE);
                    sdLockTextView.setVisibility(View.INVISIBLE);
                    autoreviewTextView.setVisibility(View.INVISIBLE);
                    statusTextView.setVisibility(View.INVISIBLE);
                    zoomInButton.setVisibility(View.GONE);
                    zoomOutButton.setVisibility(View.GONE);
                    mfResetButton.setVisibility(View.GONE);
                    mfResetText.setVisibility(View.GONE);
                    mfEndButton.setVisibility(View.GONE);
                    mfEndText.setVisibility(View.GONE);
                    magnifyResetButton.setVisibility(View.GONE);
                    magnifyResetText.setVisibility(View.GONE);
                    magnifyEndButton.setVisibility(View.GONE);
                    magnifyEndText.setVisibility(View.GONE);
                    mf_touchAF.setVisibility(View.GONE);
                    break;

                // A captureMode other than 1 with another mainMode. Only the shutter, the movie
                // button and the magnify reset and end pairs show.
                case 4:
                    shutterButton.setVisibility(View.VISIBLE);
                    magnifyResetButton.setVisibility(View.VISIBLE);
                    magnifyResetText.setVisibility(View.VISIBLE);
                    magnifyEndButton.setVisibility(View.VISIBLE);
                    magnifyEndText.setVisibility(View.VISIBLE);
                    movieButton.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.INVISIBLE);
                    autoreviewButton.setVisibility(View.INVISIBLE);
                    selfTimerCancelButton.setVisibility(View.INVISIBLE);
                    selfTimerCancelText.setVisibility(View.INVISIBLE);
                    sdLockTextView.setVisibility(View.INVISIBLE);
                    autoreviewTextView.setVisibility(View.INVISIBLE);
                    statusTextView.setVisibility(View.INVISIBLE);
                    quickMenuButton.setVisibility(View.GONE);
                    quickMenuText.setVisibility(View.GONE);
                    infoPopupButton.setVisibility(View.GONE);
                    infoPopupText.setVisibility(View.GONE);
                    drive_advanced.setVisibility(View.GONE);
                    modeLayoutChild.setVisibility(View.GONE);
                    zoomInButton.setVisibility(View.GONE);
                    zoomOutButton.setVisibility(View.GONE);
                    mfResetButton.setVisibility(View.GONE);
                    mfResetText.setVisibility(View.GONE);
                    mfEndButton.setVisibility(View.GONE);
                    mfEndText.setVisibility(View.GONE);
                    mf_touchAF.setVisibility(View.GONE);
                    touchShutterButton.setVisibility(View.GONE);
                    break;

                // Capture mode 1 with another mainMode. The shutter, movie button, mode slider and
                // MF reset and end pairs show. The zoom buttons are slots that the mainMode checks
                // below fill.
                case 5:
                    shutterButton.setVisibility(View.VISIBLE);
                    modeLayoutChild.setVisibility(View.VISIBLE);
                    mfResetButton.setVisibility(View.VISIBLE);
                    mfResetText.setVisibility(View.VISIBLE);
                    mfEndButton.setVisibility(View.VISIBLE);
                    mfEndText.setVisibility(View.VISIBLE);
                    movieButton.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.INVISIBLE);
                    autoreviewButton.setVisibility(View.INVISIBLE);
                    selfTimerCancelButton.setVisibility(View.INVISIBLE);
                    selfTimerCancelText.setVisibility(View.INVISIBLE);
                    sdLockTextView.setVisibility(View.INVISIBLE);
                    autoreviewTextView.setVisibility(View.INVISIBLE);
                    statusTextView.setVisibility(View.INVISIBLE);
                    zoomInButton.setVisibility(View.INVISIBLE);
                    zoomOutButton.setVisibility(View.INVISIBLE);
                    quickMenuButton.setVisibility(View.GONE);
                    quickMenuText.setVisibility(View.GONE);
                    infoPopupButton.setVisibility(View.GONE);
                    infoPopupText.setVisibility(View.GONE);
                    drive_advanced.setVisibility(View.GONE);
                    magnifyResetButton.setVisibility(View.GONE);
                    magnifyResetText.setVisibility(View.GONE);
                    magnifyEndButton.setVisibility(View.GONE);
                    magnifyEndText.setVisibility(View.GONE);
                    mf_touchAF.setVisibility(View.GONE);
                    touchShutterButton.setVisibility(View.GONE);
                    break;

                // Reached for layoutState 1, outside recordMode 3. Only the control layout and the
                // shutter show, with touch AF and auto-review as slots. Self-timer cancel is GONE,
                // so the liveState 6 branch below cannot show it in this state.
                default:
                    controlLayout.setVisibility(View.VISIBLE);
                    shutterButton.setVisibility(View.VISIBLE);
                    mf_touchAF.setVisibility(View.INVISIBLE);
                    autoreviewButton.setVisibility(View.INVISIBLE);
                    sdLockTextView.setVisibility(View.INVISIBLE);
                    autoreviewTextView.setVisibility(View.INVISIBLE);
                    statusTextView.setVisibility(View.INVISIBLE);
                    quickMenuButton.setVisibility(View.GONE);
                    quickMenuText.setVisibility(View.GONE);
                    movieButton.setVisibility(View.GONE);
                    infoPopupButton.setVisibility(View.GONE);
                    infoPopupText.setVisibility(View.GONE);
                    drive_advanced.setVisibility(View.GONE);
                    modeLayoutChild.setVisibility(View.GONE);
                    zoomInButton.setVisibility(View.GONE);
                    zoomOutButton.setVisibility(View.GONE);
                    mfResetButton.setVisibility(View.GONE);
                    mfResetText.setVisibility(View.GONE);
                    mfEndButton.setVisibility(View.GONE);
                    mfEndText.setVisibility(View.GONE);
                    magnifyResetButton.setVisibility(View.GONE);
                    magnifyResetText.setVisibility(View.GONE);
                    magnifyEndButton.setVisibility(View.GONE);
                    magnifyEndText.setVisibility(View.GONE);
                    touchShutterButton.setVisibility(View.GONE);
                    selfTimerCancelButton.setVisibility(View.GONE);
                    selfTimerCancelText.setVisibility(View.GONE);
                    break;
            }

            // A locked card (status 1) takes priority over a missing card in recordMode 3. The
            // connection checks further down can hide this message again.
            if (sdLockTextView.getVisibility() != View.GONE) {
                if (cardStatus == 1) {
                    sdLockTextView.setText(R.string.rec_msg_sd_lock);
                    sdLockTextView.setVisibility(View.VISIBLE);
                } else if (recordMode == 3 && !isCardAvailable()) {
                    sdLockTextView.setText(R.string.cmn_msg_sd_unset);
                    sdLockTextView.setVisibility(View.VISIBLE);
                } else {
                    sdLockTextView.setVisibility(View.INVISIBLE);
                }
            }
            // Only the layouts that keep the magnify reset pair (states 2 and 4) take the last
            // value from setBottomButtonVisibility.
            if (magnifyResetButton.getVisibility() != View.GONE) {
                magnifyResetButton.setVisibility(bottomButtonState);
            }
            if (magnifyResetText.getVisibility() != View.GONE) {
                magnifyResetText.setVisibility(bottomButtonState);
            }
            // Likewise, only state 2 and the default state keep touch AF, and they take the stored
            // value from setAfButtonVisibility.
            if (mf_touchAF.getVisibility() != View.GONE) {
                mf_touchAF.setVisibility(touchAfButtonState);
            }
            // liveState 6 and 5 each claim the slot beside the shutter: 6 brings in the self-timer
            // cancel pair and 5 the auto-review pair. Touch AF steps aside through
            // setAfButtonVisibility, so its stored state changes as well.
            if (liveState == 6) {
                if (selfTimerCancelButton.getVisibility() != View.GONE) {
                    if (autoreviewTextView.getVisibility() != View.GONE
                            && autoreviewButton.getVisibility() != View.GONE) {
                        autoreviewTextView.setVisibility(View.INVISIBLE);
                        autoreviewButton.setVisibility(View.INVISIBLE);
                    }
                    selfTimerCancelButton.setVisibility(View.VISIBLE);
                    selfTimerCancelText.setVisibility(View.VISIBLE);
                    // setAfButtonVisibility now sees the cancel button VISIBLE, keeps touch AF
                    // INVISIBLE and records that in touchAfButtonState.
                    if (mf_touchAF.getVisibility() == View.VISIBLE) {
                        setAfButtonVisibility(View.INVISIBLE);
                    }
                }
            } else if (liveState == 5) {
                if (autoreviewTextView.getVisibility() != View.GONE
                        && autoreviewButton.getVisibility() != View.GONE) {
                    if (selfTimerCancelButton.getVisibility() != View.GONE) {
                        selfTimerCancelButton.setVisibility(View.INVISIBLE);
                        selfTimerCancelText.setVisibility(View.INVISIBLE);
                    }
                    autoreviewTextView.setVisibility(View.VISIBLE);
                    autoreviewButton.setVisibility(View.VISIBLE);
                    if (mf_touchAF.getVisibility() == View.VISIBLE) {
                        setAfButtonVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // In every other live state both pairs go back to INVISIBLE. Touch AF is not
                // restored here; it returns only through the stored state applied above or a later
                // setAfButtonVisibility call.
                if (autoreviewTextView.getVisibility() != View.GONE
                        && autoreviewButton.getVisibility() != View.GONE) {
                    autoreviewTextView.setVisibility(View.INVISIBLE);
                    autoreviewButton.setVisibility(View.INVISIBLE);
                }
                if (selfTimerCancelButton.getVisibility() != View.GONE) {
                    selfTimerCancelButton.setVisibility(View.INVISIBLE);
                    selfTimerCancelText.setVisibility(View.INVISIBLE);
                }
            }
            // Connection states 1 and 4 override the other messages with a grey status text and
            // hide the card message. State 3 does the same with a black zoom-error text. Otherwise
            // the wait message shows for liveState 2, except during a burst touch (isTouched with
            // driveType 2).
            if (connectionState != 1 && connectionState != 4) {
                if (connectionState == 3) {
                    if (sdLockTextView.getVisibility() == View.VISIBLE) {
                        sdLockTextView.setVisibility(View.INVISIBLE);
                    }
                    statusTextView.setBackgroundColor(Color.BLACK);
                    statusTextView.setText(R.string.rec_msg_zoom_error);
                    statusTextView.setVisibility(View.VISIBLE);
                } else if (liveState == 2) {
                    // When the burst exception applies, the status text keeps the INVISIBLE that
                    // the switch gave it.
                    if (!isTouched || driveType != 2) {
                        statusTextView.setBackgroundColor(Color.BLACK);
                        statusTextView.setText(R.string.rec_just_a_moment);
                        statusTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    statusTextView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (sdLockTextView.getVisibility() == View.VISIBLE) {
                    sdLockTextView.setVisibility(View.INVISIBLE);
                }
                if (connectionState == 4) {
                    statusTextView.setText(R.string.cmn_msg_disconnected_and_wait_for_recieve);
                } else {
                    statusTextView.setText(R.string.cmn_msg_server_zero);
                }
                statusTextView.setBackgroundColor(Color.DKGRAY);
                statusTextView.setVisibility(View.VISIBLE);
            }
            // Only state 5 keeps the zoom buttons. There, mainMode 10 hides zoom-in and mainMode 5
            // hides zoom-out; any other mainMode shows both.
            if (zoomInButton.getVisibility() != View.GONE) {
                if (mainMode == 10) {
                    zoomInButton.setVisibility(View.INVISIBLE);
                } else {
                    zoomInButton.setVisibility(View.VISIBLE);
                }
            }
            if (zoomOutButton.getVisibility() != View.GONE) {
                if (mainMode == 5) {
                    zoomOutButton.setVisibility(View.INVISIBLE);
                } else {
                    zoomOutButton.setVisibility(View.VISIBLE);
                }
            }
            // In recordMode 3 the mode slider stays hidden until setRemoteLock enables it, even in
            // the states whose base shows it.
            if (recordMode == 3 && !focusAssistEnabled && modeLayoutChild.getVisibility() != View.GONE) {
                modeLayoutChild.setVisibility(View.INVISIBLE);
            }
            // Overrides the control layout's base visibility in every state but 0. Outside
            // recordMode 3 it is always VISIBLE. In recordMode 3 it needs exposure lock, or
            // focusMode 1 with sdReady. updateButtonStates disables the zoom slider under the same
            // test.
            if (layoutState != 0) {
                if (recordMode == 3 && !lockByExposure && (focusMode != 1 || !sdReady)) {
                    controlLayout.setVisibility(View.INVISIBLE);
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                }
            }
            updateButtonStates();
        }
    }

    /**
     * Sets the enabled state and images of every control from the state fields, without touching
     * visibility. Most controls share one gate: no locked card, liveState not 3, 5 or 6, not busy,
     * connectionState not 4, and in recordMode 3 a usable card. The shutter, drive, self-timer
     * cancel, movie, auto-review and quick menu checks add terms to that gate or drop some. Each
     * image change first clears the pair with (0, 0) and then sets the new pair.
     */
    private void updateButtonStates() {
        // The shutter also needs a zoom index, no shutter freeze and no suspension. Example: while
        // zoomIndex is still -1, the shutter is disabled even when everything else is ready.
        if (cardStatus != 1 && liveState != 3 && liveState != 5 && liveState != 6 && !busy
                && connectionState != 4 && zoomIndex != -1 && !lockByShutterType
                && (recordMode != 3 || isCardAvailable()) && !overrun) {
            // During a burst touch neither branch runs, so the shutter keeps the state and image
            // it had when the press began.
            if (!isTouched) {
                shutterButton.setEnabled(true);
                shutterButton.setImageResources(0, 0);
                shutterButton.setImageResources(
                        R.drawable.rec_shutter_n, R.drawable.rec_shutter_p);
            }
        } else if (!isTouched) {
            shutterButton.setEnabled(false);
            shutterButton.setImageResources(0, 0);
            shutterButton.setImageResources(
                    R.drawable.rec_shutter_d, R.drawable.rec_shutter_d);
        }

        if (cardStatus != 1 && liveState != 3 && liveState != 5 && liveState != 6 && !busy
                && connectionState != 4 && (recordMode != 3 || isCardAvailable())) {
            // Same test as the control layout visibility in updateLayout, so whenever that rule
            // hides the control layout, this disables the slider too.
            if (recordMode == 3 && !lockByExposure && (focusMode != 1 || !sdReady)) {
                zoomSlider.setSliderEnabled(false, false);
            } else {
                zoomSlider.setSliderEnabled(true, false);
            }
        } else {
            zoomSlider.setSliderEnabled(false, false);
        }

        if (cardStatus != 1 && liveState != 3 && liveState != 5 && liveState != 6 && !busy
                && connectionState != 4 && (recordMode != 3 || isCardAvailable())) {
            modeSlider.setControlsEnabled(true, false);
        } else {
            modeSlider.setControlsEnabled(false, false);
        }

        if (cardStatus != 1 && liveState != 3 && liveState != 5 && liveState != 6 && !busy
                && connectionState != 4 && (recordMode != 3 || isCardAvailable())) {
            mf_touchAF.setEnabled(true);
            mf_touchAF.setImageResources(0, 0);
            if (Locale.FRANCE.equals(Locale.getDefault())
                    || Locale.CANADA_FRENCH.equals(Locale.getDefault())) {
                mf_touchAF.setImageResources(
                        R.drawable.rec_btn_touchaf_on_n, R.drawable.rec_btn_touchaf_on_f);
            } else {
                mf_touchAF.setImageResources(
                        R.drawable.rec_btn_touchaf_off_n, R.drawable.rec_btn_touchaf_off_f);
            }
        } else {
            mf_touchAF.setEnabled(false);
            mf_touchAF.setImageResources(0, 0);
            if (Locale.FRANCE.equals(Locale.getDefault())
                    || Locale.CANADA_FRENCH.equals(Locale.getDefault())) {
                mf_touchAF.setImageResources(
                        R.drawable.rec_btn_touchaf_on_d, R.drawable.rec_btn_touchaf_on_d);
            } else {
                mf_touchAF.setImageResources(
                        R.drawable.rec_btn_touchaf_off_d, R.drawable.rec_btn_touchaf_off_d);
            }
        }

        if (cardStatus != 1 && liveState != 3 && liveState != 5 && liveState != 6 && !busy
                && connectionState != 4 && (recordMode != 3 || isCardAvailable())) {
            magnifyResetButton.setEnabled(true);
            magnifyResetButton.setImageResources(0, 0);
            magnifyResetButton.setImageResources(
                    R.drawable.rec_disp,
                    R.drawable.rec_disp_f);
        } else {
            magnifyResetButton.setEnabled(false);
            magnifyResetButton.setImageResources(0, 0);
            magnifyResetButton.setImageResources(
                    R.drawable.rec_disp_d,
                    R.drawable.rec_disp_d);
        }

        // The quick menu ignores card lock, busy and connection state. It needs
        // lockByMeteringState, set by setTouchEnabled, instead.
        if (lockByMeteringState && liveState != 3 && liveState != 5
                && (recordMode != 3 || isCardAvailable()) && liveState != 6) {
            quickMenuButton.setEnabled(true);
            quickMenuButton.setImageResources(0, 0);
            quickMenuButton.setImageResources(
                    R.drawable.rec_disp,
                    R.drawable.rec_disp_f);
        } else {
            quickMenuButton.setEnabled(false);
            quickMenuButton.setImageResources(0, 0);
            quickMenuButton.setImageResources(
                    R.drawable.rec_disp_d,
                    R.drawable.rec_disp_d);
        }

        // The drive button is enabled only for driveType 2, 3 or 4 inside this gate. Outside the
        // gate, the matching disabled image is shown, so a disabled button still displays the
        // current drive type.
        if (connectionState != 4 && liveState != 3 && liveState != 5
                && (recordMode != 3 || isCardAvailable()) && liveState != 6) {
            if (driveType == 2) {
                drive_advanced.setImageResources(
                        R.drawable.rec_burst,
                        R.drawable.rec_burst_f);
                drive_advanced.setEnabled(true);
            } else if (driveType == 3) {
                drive_advanced.setImageResources(
                        R.drawable.rec_bkt,
                        R.drawable.rec_bkt_f);
                drive_advanced.setEnabled(true);
            } else if (driveType == 4) {
                drive_advanced.setImageResources(
                        R.drawable.rec_selftimer,
                        R.drawable.rec_selftimer_f);
                drive_advanced.setEnabled(true);
            } else {
                drive_advanced.setImageResources(
                        R.drawable.rec_single_d,
                        R.drawable.rec_single_d);
                drive_advanced.setEnabled(false);
            }
        } else {
            if (driveType == 2) {
                drive_advanced.setImageResources(
                        R.drawable.rec_burst_d,
                        R.drawable.rec_burst_d);
            } else if (driveType == 3) {
                drive_advanced.setImageResources(
                        R.drawable.rec_bkt_d,
                        R.drawable.rec_bkt_d);
            } else if (driveType == 4) {
                drive_advanced.setImageResources(
                        R.drawable.rec_selftimer_d,
                        R.drawable.rec_selftimer_d);
            } else {
                drive_advanced.setImageResources(
                        R.drawable.rec_single_d,
                        R.drawable.rec_single_d);
            }
            drive_advanced.setEnabled(false);
        }

        // Self-timer cancel leaves liveState 6 out of its gate, so it stays enabled while
        // updateLayout shows it during liveState 6.
        if (connectionState != 4 && liveState != 3 && liveState != 5
                && (recordMode != 3 || isCardAvailable())) {
            selfTimerCancelButton.setEnabled(true);
            selfTimerCancelButton.setImageResources(0, 0);
            selfTimerCancelButton.setImageResources(
                    R.drawable.rec_disp,
                    R.drawable.rec_disp_f);
        } else {
            selfTimerCancelButton.setEnabled(false);
            selfTimerCancelButton.setImageResources(0, 0);
            selfTimerCancelButton.setImageResources(
                    R.drawable.rec_disp_d,
                    R.drawable.rec_disp_d);
        }

        // Same gate as the info button below, plus the suspension check.
        if (connectionState != 4 && liveState != 3 && liveState != 5
                && (recordMode != 3 || isCardAvailable()) && liveState != 6 && !overrun) {
            movieButton.setEnabled(true);
            movieButton.setImageResources(0, 0);
            movieButton.setImageResources(
                    R.drawable.rec_movie_rec_start,
                    R.drawable.rec_movie_rec_start_f);
        } else {
            movieButton.setEnabled(false);
            movieButton.setImageResources(0, 0);
            movieButton.setImageResources(
                    R.drawable.rec_movie_rec_start_d,
                    R.drawable.rec_movie_rec_start_d);
        }

        // Auto-review leaves liveState 3 and 5 out of its gate, so it stays usable during
        // liveState 5, when updateLayout shows it. liveState 6, a missing card and suspension
        // still disable it.
        if (connectionState != 4 && (recordMode != 3 || isCardAvailable()) && liveState != 6 && !overrun) {
            autoreviewButton.setEnabled(true);
            autoreviewButton.setImageResources(0, 0);
            if (Locale.FRANCE.equals(Locale.getDefault())
                    || Locale.CANADA_FRENCH.equals(Locale.getDefault())) {
                autoreviewButton.setImageResources(
                        R.drawable.rec_btn_autoreview_non_n,
                        R.drawable.rec_btn_autoreview_non_f);
            } else {
                autoreviewButton.setImageResources(
                        R.drawable.rec_btn_autoreview_off_n,
                        R.drawable.rec_btn_autoreview_off_f);
            }
        } else {
            autoreviewButton.setEnabled(false);
            autoreviewButton.setImageResources(0, 0);
            if (Locale.FRANCE.equals(Locale.getDefault())
                    || Locale.CANADA_FRENCH.equals(Locale.getDefault())) {
                autoreviewButton.setImageResources(
                        R.drawable.rec_btn_autoreview_non_d,
                        R.drawable.rec_btn_autoreview_non_d);
            } else {
                autoreviewButton.setImageResources(
                        R.drawable.rec_btn_autoreview_off_d,
                        R.drawable.rec_btn_autoreview_off_d);
            }
        }

        // One gate covers the info, zoom, MF reset and end, magnify end and touch-shutter buttons.
        // The touch-shutter image follows touchShutterState in both branches.
        if (connectionState != 4 && liveState != 3 && liveState != 5
                && (recordMode != 3 || isCardAvailable()) && liveState != 6) {
            infoPopupButton.setEnabled(true);
            infoPopupButton.setImageResources(0, 0);
            infoPopupButton.setImageResources(
                    R.drawable.rec_disp,
                    R.drawable.rec_disp_f);
            zoomInButton.setEnabled(true);
            zoomOutButton.setEnabled(true);
            mfResetButton.setEnabled(true);
            mfResetButton.setImageResources(0, 0);
            mfResetButton.setImageResources(
                    R.drawable.rec_disp,
                    R.drawable.rec_disp_f);
            mfEndButton.setEnabled(true);
            mfEndButton.setImageResources(0, 0);
            mfEndButton.setImageResources(
                    R.drawable.rec_disp,
                    R.drawable.rec_disp_f);
            magnifyEndButton.setEnabled(true);
            magnifyEndButton.setImageResources(0, 0);
            magnifyEndButton.setImageResources(
                    R.drawable.rec_disp,
                    R.drawable.rec_disp_f);
            if (touchShutterState) {
                touchShutterButton.setEnabled(true);
                touchShutterButton.setImageResources(0, 0);
                touchShutterButton.setImageResources(
                        R.drawable.touch_shutter_on_on, R.drawable.touch_shutter_on_f);
            } else {
                touchShutterButton.setEnabled(true);
                touchShutterButton.setImageResources(0, 0);
                touchShutterButton.setImageResources(
                        R.drawable.touch_shutter_off,
                        R.drawable.touch_shutter_off_f);
            }
        } else {
            infoPopupButton.setEnabled(false);
            infoPopupButton.setImageResources(0, 0);
            infoPopupButton.setImageResources(
                    R.drawable.rec_disp_d,
                    R.drawable.rec_disp_d);
            zoomInButton.setEnabled(false);
            zoomOutButton.setEnabled(false);
            mfResetButton.setEnabled(false);
            mfResetButton.setImageResources(0, 0);
            mfResetButton.setImageResources(
                    R.drawable.rec_disp_d,
                    R.drawable.rec_disp_d);
            mfEndButton.setEnabled(false);
            mfEndButton.setImageResources(0, 0);
            mfEndButton.setImageResources(
                    R.drawable.rec_disp_d,
                    R.drawable.rec_disp_d);
            magnifyEndButton.setEnabled(false);
            magnifyEndButton.setImageResources(0, 0);
            magnifyEndButton.setImageResources(
                    R.drawable.rec_disp_d,
                    R.drawable.rec_disp_d);
            if (touchShutterState) {
                touchShutterButton.setEnabled(false);
                touchShutterButton.setImageResources(0, 0);
                touchShutterButton.setImageResources(
                        R.drawable.touch_shutter_on_d, R.drawable.touch_shutter_on_d);
            } else {
                touchShutterButton.setEnabled(false);
                touchShutterButton.setImageResources(0, 0);
                touchShutterButton.setImageResources(
                        R.drawable.touch_shutter_off_d,
                        R.drawable.touch_shutter_off_d);
            }
        }
    }

    /**
     * False only when cardStatus is 0 and cardSubStatus is non-zero. Example: (0, 0) and (2, 3)
     * count as available, while (0, 1) does not. Every caller writes recordMode != 3 ||
     * isCardAvailable(), so the card matters only in recordMode 3.
     */
    private boolean isCardAvailable() {
        return cardSubStatus == 0 || cardStatus != 0;
    }

    // Largest text size that fits the string into the width, capped at a third of the width
    private float setTextSize(final float width, final int strres) {
        String resstr = getResources().getString(strres);
        Paint p = new Paint();
        p.setTextSize(20.0F);
        // Text width grows in proportion to text size, so one measurement at 20 px gives the
        // fitting size. Example: for width 160, a string 80 px wide at 20 px yields 40, under the
        // cap of 53.3. A string 40 px wide yields 80, which is capped to 53.3. An empty string
        // measures 0, which gives infinity, and the cap turns that into width / 3.
        float textsize = width / p.measureText(resstr) * 20.0F;
        return textsize > width / 3.0F ? width / 3.0F : textsize;
    }

    // Converts a touch point into 0..1000 coordinates of the camera image
    private void computeFocusPoint(final float x, final float y, final Rect view) {
        float touchY = 0.0F;
        meterFrameX = 0.0F;
        meterFrameY = 0.0F;
        // Offsets the touch into the rect and scales each axis to 0..1000. Example: for a rect
        // from x 100 to 500, a touch at x 200 gives 100 / 400 * 1000 = 250. Mirroring then turns
        // that into 750.
        meterFrameX = x - view.left;
        meterFrameY = y - view.top;
        meterFrameX = meterFrameX / view.width() * 1000.0F;
        meterFrameY = meterFrameY / view.height() * 1000.0F;
        if (videoView.isMirrored()) {
            meterFrameX = 1000.0F - meterFrameX;
        }
        float touchX;
        // EXIF orientation values
        switch (videoView.getOrientation()) {
            case 1:
                touchX = meterFrameX;
                touchY = meterFrameY;
                break;
            case 3:
                touchX = 1000.0F - meterFrameX;
                touchY = 1000.0F - meterFrameY;
                break;
            // Rotated cases swap the axes. Example: the point (250, 100) under case 6 becomes
            // (100, 750).
            case 6:
                touchX = meterFrameY;
                touchY = 1000.0F - meterFrameX;
                break;
            case 8:
                touchX = 1000.0F - meterFrameY;
                touchY = meterFrameX;
                break;
            // Any other orientation maps the point to (0, 0), since touchY keeps its initial 0.
            default:
                touchX = 0.0F;
                break;
        }
        meterFrameX = touchX;
        meterFrameY = touchY;
        // Outside recordMode 3, the axis that is cropped compared with 4:3 is scaled toward the
        // centre 500. Example: a 16:9 source has ratio 1.78 and factor 1.33 / 1.78 = 0.75, so Y
        // 100 becomes 0.75 * (100 - 500) + 500 = 200. The other axis is unchanged.
        if (recordMode != 3) {
            float image_ratio = (float) videoView.getSourceWidth() / videoView.getSourceHeight();
            if (image_ratio > 1.3333334F) {
                meterFrameX = meterFrameX - 500.0F + 500.0F;
                meterFrameY = 1.3333334F / image_ratio * (meterFrameY - 500.0F) + 500.0F;
            } else if (image_ratio < 1.3333334F) {
                // Below 4:3 the factor is 0.75 divided by height/width, that is the ratio times
                // 0.75. Example: a 1:1 source gives 0.75, and X 900 becomes 800. A zero source
                // width or height sends the ratio to 0 or infinity, which pulls the scaled axis to
                // 500. With both zero the ratio is NaN, which fails both comparisons and leaves
                // the point unscaled.
                meterFrameX = 0.75F / ((float) videoView.getSourceHeight() / videoView.getSourceWidth())
                        * (meterFrameX - 500.0F) + 500.0F;
                meterFrameY = meterFrameY - 500.0F + 500.0F;
            } else {
                meterFrameX = meterFrameX - 500.0F + 500.0F;
                meterFrameY = meterFrameY - 500.0F + 500.0F;
            }
        }
    }

    /**
     * Stores the value and forwards it to the listener as the MF assist magnify setting, so the
     * listener has to be set.
     */
    final void setSelectedValue(final int value) {
        selectedModeValue = value;
        listener.setMfAssistMagnify(value);
    }

    /**
     * connectionState 0 or 1 gives state 0, and a recordMode other than 3 gives 1. In recordMode
     * 3, captureMode 1 gives 3 with mainMode 1 and 5 otherwise, and any other captureMode gives 2
     * or 4. Example: connection state 2, recordMode 3, captureMode 0 and mainMode 5 give 4. It
     * always ends in updateLayout, so every caller redraws even when the state is unchanged.
     */
    private void updateLayoutState() {
        if (connectionState != 1 && connectionState != 0) {
            if (recordMode == 3) {
                if (captureMode == 1) {
                    if (mainMode == 1) {
                        layoutState = 3;
                    } else {
                        layoutState = 5;
                    }
                } else if (mainMode == 1) {
                    layoutState = 2;
                } else {
                    layoutState = 4;
                }
            } else {
                layoutState = 1;
            }
        } else {
            layoutState = 0;
        }
        updateLayout();
    }

    /**
     * Each slider event maps to one listener call and is dropped while no listener is set.
     */
    @Override
    public final void onZoomInStop() {
        if (listener != null) {
            listener.onZoomStop();
        }
    }

    /**
     * A repeated value is ignored. The preview receives the new state before the layout is
     * recomputed.
     */
    public final void setLiveState(final byte state) {
        if (liveState != state) {
            liveState = state;
            videoView.setLiveState(state);
            updateLayout();
        }
    }

    /**
     * This and the other one-line setters only forward a value to the preview or the frame. They
     * do not change the state fields and do not redraw.
     */
    public final void setDisplayParam(final byte type, final int value) {
        videoView.setIndicator(type, value);
    }

    @Override
    public final void onIndexChanged(final int value) {
        if (listener != null) {
            listener.onExposureChanged(value);
        }
    }

    /**
     * Redraws only when the status or the sub-status changes.
     */
    public final void setCardStatus(final int status, final int subStatus) {
        if (cardStatus != status || cardSubStatus != subStatus) {
            cardStatus = status;
            cardSubStatus = subStatus;
            updateLayout();
        }
    }

    /**
     * After passing the time to the frame, this refreshes enabled states but not visibility.
     */
    public final void setRecRemain(final long time) {
        videoframelayout.setElapsedTime(time);
        updateButtonStates();
    }

    public final void setLongParam(final long time, final int type) {
        videoView.setTime(time, type);
    }

    public final void setPreviewBitmap(final Bitmap bitmap) {
        if (videoView != null) {
            videoView.setBitmap(bitmap);
        }
    }

    public final void setOverlayText(final String text) {
        videoframelayout.setPreviewText(text);
    }

    public final void setListener(final LiveViewLayoutListener listener) {
        this.listener = listener;
    }

    public final void setInfoValue(final short value) {
        videoframelayout.setHistogramValue(value);
    }

    /**
     * Drops the point while the preview is scaling. captureMode 1 sends it as a zoom drag and any
     * other captureMode as a touch move. onTouch also calls this directly with the point from
     * computeFocusPoint.
     */
    @Override
    public final void onRangeChanged(final short pointX, final short pointY) {
        if (!videoView.isScaling() && listener != null) {
            if (captureMode == 1) {
                listener.onZoomDrag(pointX, pointY);
            } else {
                listener.onTouchMove(pointX, pointY);
            }
        }
    }

    /**
     * Only enabled states change; visibility is left as it is.
     */
    public final void setBusy(final boolean busy) {
        this.busy = busy;
        updateButtonStates();
    }

    public final void setChunkData(final byte[] data) {
        videoView.setData(data);
    }

    public final void setInfoValues(final short[] values) {
        videoframelayout.setHistogramData(values);
    }

    /**
     * Returns the preview's result unchanged.
     */
    public final boolean updateAfFrame(final short[] data, final int length) {
        return videoView.updateData(data, length);
    }

    @Override
    public final void onZoomInStart() {
        if (listener != null) {
            listener.onZoomTele();
        }
    }

    /**
     * Only a change is applied. Reaching 1 marks the layout ready before updateLayoutState runs,
     * so that first redraw already applies visibilities. Leaving 1 does not clear the flag.
     */
    public final void setConnectionState(final byte state) {
        if (connectionState != state) {
            connectionState = state;
            if (connectionState == 1) {
                layoutReady = true;
            }
            updateLayoutState();
            videoframelayout.setPreviewOption(state);
            videoView.setConnectionState(state);
        }
    }

    /**
     * The timer mode is reported for every value. In captureMode 1, subCaptureMode 1 and mainMode
     * 1, values 1 to 4 also restore the selected value from prevMode (or 5 when prevMode is 1) and
     * resend the stored focus position as a zoom drag. Only the first listener call is
     * null-checked, so those later calls need the listener set.
     */
    @Override
    public final void onIndexSelected(final int mode) {
        if (listener != null) {
            listener.setTimerMode(mode);
        }
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (captureMode == 1 && subCaptureMode == 1 && mainMode == 1) {
                    if (prevMode == 1) {
                        setSelectedValue(5);
                    } else {
                        setSelectedValue(prevMode);
                    }
                    listener.onZoomDrag((short) focusPositionX, (short) focusPositionY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the point that onIndexSelected resends, and passes it to the preview.
     */
    public final void setFocusPoint(final int x, final int y) {
        this.focusPositionX = x;
        this.focusPositionY = y;
        videoView.setFocusPosition(x, y);
    }

    public final void setOverlayBitmap(final Bitmap bitmap) {
        videoframelayout.setPreviewBitmap(bitmap);
    }

    public final void setSubInfoText(final String text) {
        videoframelayout.setZoomLabel(text);
    }

    public final void setZoomInfo(final short value) {
        videoView.setOverlayValue(value);
    }

    public final void setIconVisible(final boolean visible) {
        videoView.setGuideVisible(visible);
    }

    public final void setSubInfoValues(final short[] values) {
        videoframelayout.appendHistogramData(values);
    }

    @Override
    public final void onZoomOutStart() {
        if (listener != null) {
            listener.onZoomWide();
        }
    }

    public final void setOverlayMode(final byte mode) {
        videoView.setOverlayMode(mode);
    }

    /**
     * The preview receives the level only in recordMode 3; the frame always receives it.
     */
    public final void setAfFrameCount(final int level) {
        if (recordMode == 3) {
            videoView.setIndicatorLevel(level);
        }
        videoframelayout.setHistogramOffset(level);
    }

    public final void setStatusFlag(final short value) {
        videoView.setOverlaySubValue(value);
    }

    /**
     * Runs a full redraw, because touchShutterState changes both the touch-shutter image and how
     * onTouch routes presses.
     */
    public final void setTouchShutterOn(final boolean shutterFlg) {
        this.touchShutterState = shutterFlg;
        videoView.setTouchShutterState(shutterFlg);
        updateLayout();
    }

    @Override
    public final void onZoomInFastStart() {
        if (listener != null) {
            listener.onFastZoomTele();
        }
    }

    /**
     * Recomputes the layout state but does not move any view. The sizes and anchors that depend on
     * recordMode 3 are set only in applyResolution, so positions keep the old record mode until
     * that runs.
     */
    public final void setRecordMode(final byte mode) {
        recordMode = mode;
        videoframelayout.setPreviewMode(mode);
        videoView.setRecordMode(mode);
        updateLayoutState();
    }

    /**
     * Also sets the zoom index that gates the shutter; -1 disables it.
     */
    public final void setSettingIcon(final int index) {
        zoomIndex = index;
        videoframelayout.setHistogramLevel(index);
        updateButtonStates();
    }

    public final void setTouchedAF(final boolean touchedAF) {
        this.isTouchedAF = touchedAF;
        videoView.setTouchedAF(touchedAF);
    }

    @Override
    public final void onZoomOutFastStart() {
        if (listener != null) {
            listener.onFastZoomWide();
        }
    }

    /**
     * movieState is set first, so the nested setMainMode(1) already sees the new value. Any value
     * but 5 resets mainMode to 1, which also stores the old mainMode in prevMode;
     * updateLayoutState then runs a second time.
     */
    public final void setAfMode(final byte state) {
        movieState = state;
        if (movieState != 5) {
            setMainMode(1);
        }
        updateLayoutState();
        videoView.setMovieState(state);
    }

    public final void setFlagByte(final int value) {
        videoframelayout.setPreviewLevel(value);
    }

    /**
     * A full redraw is needed because the lock decides the control layout's visibility in
     * recordMode 3.
     */
    public final void setExposureLock(final boolean lock) {
        this.lockByExposure = lock;
        updateLayout();
        videoframelayout.setMeterEnabled(lock);
    }

    @Override
    public final void onZoomOutStop() {
        if (listener != null) {
            listener.onFastZoomStop();
        }
    }

    /**
     * Only captureMode 0 outside movieState 5 resets mainMode to 1; captureMode 1 keeps the
     * current mainMode.
     */
    public final void setCaptureMode(final byte mode) {
        captureMode = mode;
        if (captureMode == 0 && movieState != 5) {
            setMainMode(1);
        }
        updateLayoutState();
        videoView.setCaptureMode(mode);
    }

    public final void setSelectedIndex(final int value) {
        videoframelayout.setPreviewCounter(value);
    }

    /**
     * Freezes the shutter, for example for a picture size the app cannot take.
     */
    public final void setShutterFrozen(final boolean frozen) {
        this.lockByShutterType = frozen;
        updateButtonStates();
    }

    /**
     * A full redraw is needed because sdReady feeds the control layout visibility in recordMode 3.
     */
    public final void setSdReady(final boolean ready) {
        this.sdReady = ready;
        updateLayout();
    }

    /**
     * Display mode 3 in recordMode 3 and 2 otherwise; onTouchEnd sets 1.
     */
    @Override
    public final void onTouchStart() {
        if (recordMode == 3) {
            videoframelayout.setLayer(3);
        } else {
            videoframelayout.setLayer(2);
        }
    }

    /**
     * Recomputes the layout even though subCaptureMode does not select a layout state; only
     * onIndexSelected reads it.
     */
    public final void setSubCaptureMode(final byte mode) {
        subCaptureMode = mode;
        updateLayoutState();
    }

    public final void setRecFormat(final int value) {
        videoframelayout.setMeterValue(value);
    }

    /**
     * The flag enables the quick menu, so only button states are refreshed.
     */
    public final void setTouchEnabled(final boolean lock) {
        this.lockByMeteringState = lock;
        updateButtonStates();
    }

    @Override
    public final void onTouchEnd() {
        videoframelayout.setLayer(1);
    }

    public final void setOverlayByte(final byte status) {
        videoframelayout.setPreviewFlag(status);
    }

    public final void setRecQuality(final int value) {
        videoframelayout.setMeterRange(value);
    }

    /**
     * A full redraw is needed because the flag decides whether the mode slider shows in recordMode
     * 3.
     */
    public final void setRemoteLock(final boolean enabled) {
        this.focusAssistEnabled = enabled;
        updateLayout();
    }

    /**
     * Re-anchors the auto-review text at one tenth of the preview's current size. Example: a 900
     * by 600 preview gives offsets of 60 and 90. The sizes are read before requestLayout, so they
     * come from the previous layout pass.
     */
    public final void resetLiveView() {
        autoreviewTextView.resetParams();
        autoreviewTextView.alignToView(0, videoView);
        autoreviewTextView.alignToView(3, videoView);
        autoreviewTextView.addRuleValues(0, videoView.getHeight() * 1 / 10);
        autoreviewTextView.addRuleValues(3, videoView.getWidth() * 1 / 10);
        updateLayout();
        requestLayout();
    }

    public final void setRecFrameRate(final int value) {
        videoframelayout.setMeterScale(value);
    }

    /**
     * Only enabled states are refreshed. The same flag is returned by isBackKeyEnabled.
     */
    public final void setSuspended(final boolean tmp) {
        overrun = tmp;
        updateButtonStates();
    }

    /**
     * Sizes and anchors every child for the current orientation and recordMode. The usable height
     * passed to ScreenScale is the window's visible frame minus the header. Several sizes and
     * anchors are chosen by recordMode 3 here and nowhere else. The method clears sizeKnown, sets
     * layoutReady from recordMode, redraws and requests a new layout.
     */
    public final void applyResolution() {
        getWindowVisibleDisplayFrame(meterFrame);
        // Has to come before every scaleX and scaleY call below, which read the updated scale.
        ScreenScale.update(getResources().getDisplayMetrics(),
                meterFrame.height() - ScreenScale.getHeaderHeight());
        // Cleared so that onLayout reports no resetPreview until onSizeChanged runs again.
        sizeKnown = false;
        headerLayout.setSize(ScreenScale.scaleX(ScaleValues.SCREEN_BASE),
                ScreenScale.getHeaderHeight());
        headerLayout.setRuleValue(13);
        if (ScreenScale.isLandscape()) {
            // Controls are placed in a column beside the preview
            videoframelayout.resetParams(ScreenScale.scaleX(ScaleValues.LANDSCAPE_FRAME_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_FRAME_HEIGHT));
            videoframelayout.layoutForSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_FRAME_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_FRAME_HEIGHT));
            videoView.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_VIDEO_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_VIDEO_HEIGHT));
            // In recordMode 3 the landscape control column uses its own height constant; otherwise
            // it spans SCREEN_BASE.
            if (recordMode == 3) {
                controlLayout.resetParams(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_REC_CONTROL_HEIGHT));
                zoomSlider.layoutSlider(this.context,
                        ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_REC_CONTROL_HEIGHT));
            } else {
                controlLayout.resetParams(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                        ScreenScale.scaleY(ScaleValues.SCREEN_BASE));
                zoomSlider.layoutSlider(this.context,
                        ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                        ScreenScale.scaleY(ScaleValues.SCREEN_BASE));
            }
            shutterButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_SHUTTER_HEIGHT));
            mf_touchAF.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            autoreviewButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            selfTimerCancelButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            selfTimerCancelText.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            // Labels are fitted to 80 % of the button width. Example: a 200 px button gives 160
            // px. A label 40 px wide at 20 px would fit at 80 px, but it is capped at 160 / 3 =
            // 53.3 px.
            selfTimerCancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH)
                            * 0.8), R.string.rec_selftimer_cancel));
            quickMenuButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            quickMenuText.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            quickMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH)
                            * 0.8), R.string.rec_btn_quick_menu));
            movieButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            infoPopupButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            infoPopupText.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            infoPopupText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH)
                            * 0.8), R.string.rec_btn_icon_display));
            modeLayoutChild.resetParams(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_MODE_HEIGHT));
            modeSlider.layoutControls(this.context,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_MODE_HEIGHT));
            drive_advanced.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            zoomInButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            zoomOutButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            mfResetButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            mfResetText.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            mfResetText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH)
                            * 0.8), R.string.cmn_btn_reset));
            mfEndButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            mfEndText.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            mfEndText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH)
                            * 0.8), R.string.cmn_btn_end));
            magnifyResetButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            magnifyResetText.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            magnifyResetText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH)
                            * 0.8), R.string.cmn_btn_reset));
            magnifyEndButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            magnifyEndText.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            magnifyEndText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH)
                            * 0.8), R.string.cmn_btn_end));
            sdLockTextView.setSize(ScreenScale.scaleFit(ScaleValues.MESSAGE_WIDTH),
                    ScreenScale.scaleX(ScaleValues.MESSAGE_HEIGHT));
            touchShutterButton.setSize(ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_WIDTH),
                    ScreenScale.scaleY(ScaleValues.LANDSCAPE_BUTTON_HEIGHT));
            // The frame anchors to the header, the preview to the frame, and the control layout to
            // the preview. The other controls anchor to one of these, so moving a base view moves
            // the controls that depend on it.
            videoframelayout.addAnchorRule(4, headerLayout, 0);
            videoView.alignToView(4, videoframelayout);
            controlLayout.addAnchorRule(1, videoView,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_CONTROL_MARGIN));
            // In recordMode 3 the control layout gets a fixed offset instead of an anchor to the
            // header.
            if (recordMode == 3) {
                controlLayout.addRuleWithValue(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_REC_CONTROL_MARGIN));
            } else {
                controlLayout.addAnchorRule(4, headerLayout, 0);
            }
            if (recordMode == 3) {
                shutterButton.setPositionWithMargin(7, controlLayout,
                        ScreenScale.scaleX(ScaleValues.LANDSCAPE_REC_SHUTTER_SIDE_MARGIN));
                shutterButton.setMargin(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_REC_SHUTTER_TOP_MARGIN));
            } else {
                shutterButton.setPositionWithMargin(7, controlLayout,
                        ScreenScale.scaleX(ScaleValues.LANDSCAPE_SHUTTER_SIDE_MARGIN));
                shutterButton.setMargin(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_SHUTTER_TOP_MARGIN));
            }
            // In recordMode 3 the sub-buttons hang off the control layout; otherwise they anchor
            // to the shutter button. Touch AF, auto-review and self-timer cancel get the same
            // position here, and the liveState checks in updateLayout hide the others when one of
            // them is shown.
            if (recordMode == 3) {
                mf_touchAF.setPositionWithMargin(2, controlLayout,
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_REC_SUB_BUTTON_MARGIN));
            } else {
                mf_touchAF.setPositionWithMargin(2, shutterButton,
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_SUB_BUTTON_MARGIN));
            }
            if (recordMode == 3) {
                autoreviewButton.setPositionWithMargin(2, controlLayout,
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_REC_SUB_BUTTON_MARGIN));
            } else {
                autoreviewButton.setPositionWithMargin(2, shutterButton,
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_SUB_BUTTON_MARGIN));
            }
            if (recordMode == 3) {
                selfTimerCancelButton.setPositionWithMargin(2, controlLayout,
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_REC_SUB_BUTTON_MARGIN));
                selfTimerCancelText.addAnchorRule(2, controlLayout,
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_REC_SUB_BUTTON_MARGIN));
            } else {
                selfTimerCancelButton.setPositionWithMargin(2, shutterButton,
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_SUB_BUTTON_MARGIN));
                selfTimerCancelText.addAnchorRule(2, shutterButton,
                        ScreenScale.scaleY(ScaleValues.LANDSCAPE_SUB_BUTTON_MARGIN));
            }
            drive_advanced.setPositionWithMargin(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_SIDE_MARGIN));
            drive_advanced.setPosition(12);
            movieButton.setPositionWithMargin(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_MOVIE_MARGIN));
            movieButton.setPosition(12);
            infoPopupButton.setPositionWithMargin(1, videoView,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_INFO_MARGIN));
            infoPopupButton.setPosition(12);
            infoPopupText.addAnchorRule(1, videoView,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_INFO_MARGIN));
            infoPopupText.setRuleValue(12);
            quickMenuButton.setPositionWithMargin(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_QUICK_MENU_SIDE_MARGIN));
            quickMenuButton.setMargin(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_QUICK_MENU_TOP_MARGIN));
            quickMenuText.addAnchorRule(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_QUICK_MENU_SIDE_MARGIN));
            quickMenuText.addRuleValues(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_QUICK_MENU_TOP_MARGIN));
            modeLayoutChild.addAnchorRule(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_SIDE_MARGIN));
            modeLayoutChild.addRuleWithValue(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_MODE_TOP_MARGIN));
            zoomInButton.setPositionWithMargin(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_SIDE_MARGIN));
            zoomInButton.setPosition(12);
            zoomOutButton.setPositionWithMargin(1, videoView,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_ZOOM_OUT_MARGIN));
            zoomOutButton.setPosition(12);
            mfResetButton.setPositionWithMargin(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_SIDE_MARGIN));
            mfResetButton.setMargin(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_MF_RESET_TOP_MARGIN));
            mfResetText.addAnchorRule(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_SIDE_MARGIN));
            mfResetText.addRuleValues(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_MF_RESET_TOP_MARGIN));
            mfEndButton.setPositionWithMargin(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_MF_END_SIDE_MARGIN));
            mfEndButton.setMargin(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_MF_END_TOP_MARGIN));
            mfEndText.addAnchorRule(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_MF_END_SIDE_MARGIN));
            mfEndText.addRuleValues(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_MF_END_TOP_MARGIN));
            magnifyResetButton.setPositionWithMargin(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_SIDE_MARGIN));
            magnifyResetButton.setMargin(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_MAGNIFY_RESET_TOP_MARGIN));
            magnifyResetText.addAnchorRule(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_SIDE_MARGIN));
            magnifyResetText.addRuleValues(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_MAGNIFY_RESET_TOP_MARGIN));
            magnifyEndButton.setPositionWithMargin(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_MAGNIFY_END_SIDE_MARGIN));
            magnifyEndButton.setMargin(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_MAGNIFY_END_TOP_MARGIN));
            magnifyEndText.addAnchorRule(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_MAGNIFY_END_SIDE_MARGIN));
            magnifyEndText.addRuleValues(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_MAGNIFY_END_TOP_MARGIN));
            sdLockTextView.alignToView(0, videoView);
            sdLockTextView.alignToView(3, videoView);
            // The offsets use the preview's current measured size with integer division. Example:
            // a 601 px tall preview gives 75. Before the first layout both sizes are 0.
            sdLockTextView.addRuleValues(0, videoView.getHeight() * 1 / 8);
            sdLockTextView.addRuleValues(3, videoView.getWidth() * 1 / 8);
            touchShutterButton.setPositionWithMargin(7, controlLayout,
                    ScreenScale.scaleX(ScaleValues.LANDSCAPE_QUICK_MENU_SIDE_MARGIN));
            touchShutterButton.setMargin(0, ScreenScale.scaleY(ScaleValues.LANDSCAPE_TOUCH_SHUTTER_TOP_MARGIN));
        } else {
            // Controls are placed below the preview
            videoframelayout.resetParams(ScreenScale.scaleX(ScaleValues.SCREEN_BASE),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_HEIGHT));
            videoframelayout.layoutForSize(ScreenScale.scaleX(ScaleValues.SCREEN_BASE),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_HEIGHT));
            videoView.setSize(ScreenScale.scaleX(ScaleValues.SCREEN_BASE),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_VIDEO_HEIGHT));
            if (recordMode == 3) {
                controlLayout.resetParams(ScreenScale.scaleX(ScaleValues.PORTRAIT_REC_CONTROL_WIDTH),
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
                zoomSlider.layoutSlider(this.context,
                        ScreenScale.scaleX(ScaleValues.PORTRAIT_REC_CONTROL_WIDTH),
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            } else {
                controlLayout.resetParams(ScreenScale.scaleX(ScaleValues.SCREEN_BASE),
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
                zoomSlider.layoutSlider(this.context,
                        ScreenScale.scaleX(ScaleValues.SCREEN_BASE),
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            }
            shutterButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_SHUTTER_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            mf_touchAF.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            autoreviewButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            selfTimerCancelButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            selfTimerCancelText.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            selfTimerCancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH)
                            * 0.8), R.string.rec_selftimer_cancel));
            quickMenuButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            quickMenuText.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            quickMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH)
                            * 0.8), R.string.rec_btn_quick_menu));
            movieButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            infoPopupButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            infoPopupText.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            infoPopupText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH)
                            * 0.8), R.string.rec_btn_icon_display));
            modeLayoutChild.resetParams(ScreenScale.scaleX(ScaleValues.PORTRAIT_MODE_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            modeSlider.layoutControls(this.context,
                    ScreenScale.scaleX(ScaleValues.PORTRAIT_MODE_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            drive_advanced.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            zoomInButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            zoomOutButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            mfResetButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            mfResetText.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            mfResetText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH)
                            * 0.8), R.string.cmn_btn_reset));
            mfEndButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            mfEndText.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            mfEndText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH)
                            * 0.8), R.string.cmn_btn_end));
            magnifyResetButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            magnifyResetText.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            magnifyResetText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH)
                            * 0.8), R.string.cmn_btn_reset));
            magnifyEndButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            magnifyEndText.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            magnifyEndText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    setTextSize((float) ((float) ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH)
                            * 0.8), R.string.cmn_btn_end));
            sdLockTextView.setSize(ScreenScale.scaleX(ScaleValues.MESSAGE_WIDTH),
                    ScreenScale.scaleFit(ScaleValues.MESSAGE_HEIGHT));
            touchShutterButton.setSize(ScreenScale.scaleX(ScaleValues.PORTRAIT_BUTTON_WIDTH),
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_CONTROL_HEIGHT));
            videoView.setSize(videoView.getParams().width, videoView.getParams().height);
            videoframelayout.addAnchorRule(5, videoView, 0);
            controlLayout.addAnchorRule(5, videoframelayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_MARGIN));
            // In portrait, recordMode 3 also gives the narrower control layout an extra rule. The
            // sub-buttons below then anchor to the frame instead of the shutter.
            if (recordMode == 3) {
                controlLayout.setRuleValue(8);
            }
            if (recordMode == 3) {
                shutterButton.setPositionWithMargin(5, controlLayout,
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_REC_SHUTTER_MARGIN));
            } else {
                shutterButton.setPositionWithMargin(5, controlLayout,
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_SHUTTER_MARGIN));
            }
            shutterButton.setPosition(8);
            if (recordMode == 3) {
                mf_touchAF.setPositionWithMargin(5, videoframelayout,
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_MARGIN));
                mf_touchAF.setPosition(11);
            } else {
                mf_touchAF.setPositionWithMargin(3, shutterButton,
                        ScreenScale.scaleX(ScaleValues.PORTRAIT_SUB_BUTTON_MARGIN));
            }
            if (recordMode == 3) {
                autoreviewButton.setPositionWithMargin(5, videoframelayout,
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_MARGIN));
                autoreviewButton.setPosition(11);
            } else {
                autoreviewButton.setPositionWithMargin(3, shutterButton,
                        ScreenScale.scaleX(ScaleValues.PORTRAIT_SUB_BUTTON_MARGIN));
            }
            if (recordMode == 3) {
                selfTimerCancelButton.setPositionWithMargin(5, videoframelayout,
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_MARGIN));
                selfTimerCancelButton.setPosition(11);
                selfTimerCancelText.addAnchorRule(5, videoframelayout,
                        ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_MARGIN));
                selfTimerCancelText.setRuleValue(11);
            } else {
                selfTimerCancelButton.setPositionWithMargin(3, shutterButton,
                        ScreenScale.scaleX(ScaleValues.PORTRAIT_SUB_BUTTON_MARGIN));
                selfTimerCancelText.addAnchorRule(3, shutterButton,
                        ScreenScale.scaleX(ScaleValues.PORTRAIT_SUB_BUTTON_MARGIN));
            }
            drive_advanced.setPositionWithMargin(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_SIDE_MARGIN));
            drive_advanced.setPosition(10);
            movieButton.setPositionWithMargin(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_MOVIE_MARGIN));
            movieButton.setPosition(10);
            infoPopupButton.setPositionWithMargin(5, videoframelayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_MARGIN));
            infoPopupButton.setPosition(10);
            infoPopupText.addAnchorRule(5, videoframelayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_MARGIN));
            infoPopupText.setRuleValue(10);
            quickMenuButton.setPositionWithMargin(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_QUICK_MENU_MARGIN));
            quickMenuButton.setPosition(11);
            quickMenuText.addAnchorRule(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_QUICK_MENU_MARGIN));
            quickMenuText.setRuleValue(11);
            modeLayoutChild.addAnchorRule(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_SIDE_MARGIN));
            modeLayoutChild.setRuleValue(8);
            zoomInButton.setPositionWithMargin(5, videoframelayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_FRAME_MARGIN));
            zoomInButton.setPosition(10);
            zoomOutButton.setPositionWithMargin(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_SIDE_MARGIN));
            zoomOutButton.setPosition(10);
            mfResetButton.setPositionWithMargin(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_SIDE_MARGIN));
            mfResetButton.setPosition(11);
            mfResetText.addAnchorRule(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_SIDE_MARGIN));
            mfResetText.setRuleValue(11);
            mfEndButton.setPositionWithMargin(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_MF_END_MARGIN));
            mfEndText.addAnchorRule(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_MF_END_MARGIN));
            magnifyResetButton.setPositionWithMargin(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_SIDE_MARGIN));
            magnifyResetButton.setPosition(11);
            magnifyResetText.addAnchorRule(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_SIDE_MARGIN));
            magnifyResetText.setRuleValue(11);
            magnifyEndButton.setPositionWithMargin(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_MAGNIFY_END_MARGIN));
            magnifyEndText.addAnchorRule(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_MAGNIFY_END_MARGIN));
            sdLockTextView.alignToView(0, videoView);
            sdLockTextView.alignToView(3, videoView);
            // Same integer eighths as in landscape, again taken from the size of the previous
            // layout pass.
            sdLockTextView.addRuleValues(0, videoView.getHeight() * 1 / 8);
            sdLockTextView.addRuleValues(3, videoView.getWidth() * 1 / 8);
            touchShutterButton.setPositionWithMargin(5, controlLayout,
                    ScreenScale.scaleY(ScaleValues.PORTRAIT_QUICK_MENU_MARGIN));
            touchShutterButton.setMargin(3, ScreenScale.scaleX(ScaleValues.PORTRAIT_TOUCH_SHUTTER_MARGIN));
        }
        // recordMode 0 leaves the layout not ready, so the updateLayout below only refreshes
        // button states.
        if (recordMode == 0) {
            layoutReady = false;
        } else {
            layoutReady = true;
        }
        updateLayout();
        requestLayout();
    }

    public final void setRecAudio(final int value) {
        videoframelayout.setMeterOffset(value);
    }

    public final void setOverlayFlag(final boolean flag) {
        videoView.setOverlayFlag(flag);
    }

    public final void refreshPhotoPanel() {
        videoframelayout.clearHistogram();
    }

    public final void setQuality(final int value) {
        videoframelayout.setMeterGain(value);
    }

    public final void refreshRecPanel() {
        videoframelayout.resetMeter();
    }

    /**
     * Later checks win. A visible auto-review or cancel button gives INVISIBLE, recordMode 3 with
     * movieState 1 or 5 gives INVISIBLE, and captureMode 1 gives GONE over both. Example: asking
     * for VISIBLE in captureMode 1 applies and stores GONE. The stored value is what updateLayout
     * reapplies.
     */
    public final void setAfButtonVisibility(int visibility) {
        if (autoreviewButton.getVisibility() == View.VISIBLE
                || selfTimerCancelButton.getVisibility() == View.VISIBLE) {
            visibility = View.INVISIBLE;
        }
        if (recordMode == 3 && (movieState == 1 || movieState == 5)) {
            visibility = View.INVISIBLE;
        }
        if (captureMode == 1) {
            visibility = View.GONE;
        }
        mf_touchAF.setVisibility(visibility);
        touchAfButtonState = visibility;
    }

    /**
     * Pauses the camera through the listener first, then asks for both button groups to be GONE.
     * The rules in those two methods can still turn the request into INVISIBLE or VISIBLE.
     */
    public final void hideDisplay() {
        listener.pauseCamera();
        setAfButtonVisibility(View.GONE);
        setBottomButtonVisibility(View.GONE);
    }

    /**
     * The argument counts only in recordMode 3 with a movieState other than 2, 4 and 5. movieState
     * 5 decides on its own: VISIBLE unless mainMode is 1. Example: recordMode 3, movieState 5,
     * mainMode 5 and captureMode 0 give VISIBLE whatever was asked, while captureMode 1 gives GONE
     * in every case.
     */
    public final void setBottomButtonVisibility(int visible) {
        int visibility = View.GONE;
        if (recordMode == 3) {
            if (movieState != 5) {
                if (movieState == 4 || movieState == 2) {
                    visible = View.GONE;
                }
            } else if (mainMode != 1) {
                visible = View.VISIBLE;
            } else {
                visible = View.GONE;
            }
        } else {
            visible = View.GONE;
        }
        if (captureMode != 1) {
            visibility = visible;
        }
        magnifyResetButton.setVisibility(visibility);
        magnifyResetText.setVisibility(visibility);
        bottomButtonState = visibility;
    }

    public final void onResumeAction() {
        listener.onFocusRelease();
    }

    public final void setAspect(final int level) {
        videoView.setOverlayLevel((short) level);
    }

    public final void onPauseAction() {
        listener.onPreviewPause();
    }

    /**
     * Refreshes the drive image and enabled state, then requests a new layout of only that button.
     */
    public final void setDriveType(final int drive_type) {
        driveType = drive_type;
        updateButtonStates();
        drive_advanced.requestLayout();
    }

    /**
     * Later layouts with an unchanged preview size send no further report. Example: once a 1080 by
     * 720 preview has been reported, only a different size triggers resetPreview again.
     */
    @Override
    protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        if (sizeKnown && (videoView.getWidth() != lastSurfaceWidth
                || videoView.getHeight() != lastSurfaceHeight)) {
            lastSurfaceWidth = videoView.getWidth();
            lastSurfaceHeight = videoView.getHeight();
            listener.resetPreview();
        }
    }

    /**
     * Requests another layout pass and then allows onLayout to report, so the pass requested here
     * can send the new preview size to the listener.
     */
    @Override
    protected final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestLayout();
        sizeKnown = true;
    }

    /**
     * Handles only presses and releases; move and cancel events pass through untouched. It returns
     * false in every case, so the event stays with the preview's own handling. A release takes at
     * most one of four paths: skip after liveState 7, touch-shutter release, magnify or main-mode
     * tap in recordMode 3, or focus-move tap.
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isTouchParcryChild) {
                isTouchParcryChild = false;
            } else {
                // Taps are tested against this rect, and computeFocusPoint converts them relative
                // to it.
                Rect r = videoView.getPreviewRect();
                if (recordMode == 3 && touchShutterState) {
                    // A release with no matching press does nothing, for example when the press
                    // fell outside the rect or the shutter was disabled.
                    if (isHold) {
                        listener.onRecordStart();
                        isHold = false;
                        // Ends the burst indication; only driveType 2 set isTouched on the press.
                        if (driveType == 2) {
                            isTouched = false;
                            videoView.setBurstRecording(isTouched);
                        } else {
                            videoView.setBurstRecording(false);
                        }
                    }
                } else if (recordMode == 3 && liveState != 3 && liveState != 5 && liveState != 6
                        && mainMode == 1 && (movieState == 5 || captureMode == 1)) {
                    // A tap outside the rect does nothing here, and it does not fall through to
                    // the focus-move path.
                    if (r.left <= event.getX() && event.getX() <= r.right
                            && r.top <= event.getY() && event.getY() <= r.bottom) {
                        if (captureMode == 1) {
                            if (prevMode == 1) {
                                setSelectedValue(5);
                            } else {
                                setSelectedValue(prevMode);
                            }
                        } else {
                            // Main mode 5 is set before the point is sent. Because captureMode is
                            // not 1 here, onRangeChanged sends the point as a touch move.
                            setMainMode(5);
                        }
                        computeFocusPoint(event.getX(), event.getY(), r);
                        // Goes through onRangeChanged, which drops the point while the preview is
                        // scaling.
                        onRangeChanged((short) meterFrameX, (short) meterFrameY);
                    }
                } else if (recordMode != 1 && liveState != 3 && liveState != 5 && liveState != 6
                        && captureMode == 0 && movieState != 5 && !videoView.isScaling()
                        && r.left <= event.getX() && event.getX() <= r.right
                        && r.top <= event.getY() && event.getY() <= r.bottom) {
                    // Reached outside recordMode 1 with captureMode 0 and a movieState other than
                    // 5. This includes recordMode 3 when the touch shutter is off and the magnify
                    // conditions above fail, such as mainMode other than 1.
                    computeFocusPoint(event.getX(), event.getY(), r);
                    listener.moveFocusArea((short) meterFrameX, (short) meterFrameY);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch during liveState 7 goes only to onCaptureStop and marks its release to
            // be skipped.
            if (liveState == 7) {
                listener.onCaptureStop();
                isTouchParcryChild = true;
            } else if (recordMode == 3 && touchShutterState && shutterButton.isEnabled()) {
                Rect r = videoView.getPreviewRect();
                if (r.left <= event.getX() && event.getX() <= r.right
                        && r.top <= event.getY() && event.getY() <= r.bottom && !isHold) {
                    isHold = true;
                    computeFocusPoint(event.getX(), event.getY(), r);
                    listener.startShooting((int) meterFrameX, (int) meterFrameY);
                    // driveType 2 marks a burst touch. Until the release, that freezes the shutter
                    // button state and suppresses the wait message.
                    if (driveType == 2) {
                        isTouched = true;
                        videoView.setBurstRecording(isTouched);
                    } else {
                        videoView.setBurstRecording(false);
                    }
                }
            }
        }
        return false;
    }

    public final byte getConnectionState() {
        return connectionState;
    }

    /**
     * Values outside 0..1024 inclusive are ignored. The frame switches to layer 4 for the update
     * and back to layer 1, so a layer set by onTouchStart does not survive a level change.
     */
    public final void setFocusLevel(final int value) {
        if (value >= 0 && value <= 1024) {
            videoframelayout.setLayer(4);
            videoframelayout.setZoomLevel(value);
            videoframelayout.setLayer(1);
        }
    }

    public final byte getRecordMode() {
        return recordMode;
    }

    /**
     * Only a switch to 1 stores the mode being left in prevMode. Example: with mainMode 7,
     * setMainMode(1) gives prevMode 7, and the next magnify tap selects 7. Calling setMainMode(1)
     * twice leaves prevMode at 1, so the tap falls back to 5.
     */
    public final void setMainMode(final int mode) {
        if (mode == 1) {
            prevMode = mainMode;
        }
        mainMode = mode;
        videoView.setMainMode(mode);
        updateLayoutState();
    }

    /**
     * A full redraw is needed because focusMode 1 lets the control layout show in recordMode 3.
     */
    public final void setFocusMode(final int mode) {
        focusMode = mode;
        videoframelayout.setMeterSpeed(mode);
        updateLayout();
    }

    public final boolean isPlaybackMode() {
        return recordMode == 1;
    }

    public final byte getMovieState() {
        return movieState;
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format,
            final int width, final int height) {
    }

    /**
     * The listener hears that the camera is ready each time the surface is created, which can
     * happen again after it is destroyed. The listener has to be set by then.
     */
    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        listener.onCameraReady();
    }

    /**
     * Nothing is done on teardown. Preview size changes reach the listener through onLayout's
     * resetPreview, not through the surface callbacks.
     */
    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
    }

    public final byte getCaptureMode() {
        return captureMode;
    }

    public final void resetModeController() {
        modeSlider.clearSelection();
    }

    public final int getMainMode() {
        return mainMode;
    }

    public final int getSelectedValue() {
        return selectedModeValue;
    }

    /**
     * True between a touch-shutter press that started shooting and its release.
     */
    public final boolean isTouchHeld() {
        return isHold;
    }

    /**
     * Returns the suspension flag set by setSuspended.
     */
    public final boolean isBackKeyEnabled() {
        return overrun;
    }
}
