package jp.co.zennolor.lumix_link.activity.liveview;

/**
 * What the live-view screen (LiveViewLayout and its buttons) asks of its activity. Coordinates
 * are on the 0..1000 scale of the camera image.
 */
public interface LiveViewLayoutListener {

    /** The preview surface changed size. */
    void resetPreview();

    /** Turns the camera's own monitor on. */
    void pauseCamera();

    /** Quick menu button. */
    void showCameraMenu();

    /** Drive button: the list of the current drive setting. */
    void showSettingsMenu();

    /** Movie button. */
    void startTimedRecording();

    /** MF slider: 0 stops, 1 to 4 repeat focus steps in that direction. */
    void setTimerMode(int value);

    /** Shutter button, or a touch-shutter press at the given point. */
    void startShooting(int areaX, int areaY);

    /** Touch AF at the given point. */
    void moveFocusArea(short areaX, short areaY);

    /** End of a held shutter in burst drive. */
    void onAfLock();

    /** Moves the AF frame. */
    void onTouchMove(short areaX, short areaY);

    /** Moves the MF-assist magnified area. */
    void onZoomDrag(short areaX, short areaY);

    /** Info button: show or hide the shooting icons. */
    void setIconVisible(boolean value);

    /** MF-assist magnification, 1, 5 or 10. */
    void setMfAssistMagnify(int magnify);

    /** Touch-shutter button. */
    void setTouchShutterMode(boolean value);

    /** Pinch on the preview: +1 or -1. */
    void onExposureChanged(int value);

    void onFocusRelease();

    /** Release of a touch-shutter press. */
    void onRecordStart();

    void onZoomWide();

    void onZoomTele();

    void onZoomStop();

    void onFastZoomWide();

    void onFastZoomTele();

    void onFastZoomStop();

    /** The preview surface exists. */
    void onCameraReady();

    /** Touch AF off button. */
    void onPreviewPause();

    /** End of the touch-AF magnification. */
    void onPreviewResume();

    /** Auto-review button. */
    void onExposureReset();

    /** Self-timer cancel, or a touch during the countdown. */
    void onCaptureStop();
}
