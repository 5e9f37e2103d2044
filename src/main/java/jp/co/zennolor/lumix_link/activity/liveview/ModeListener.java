package jp.co.zennolor.lumix_link.activity.liveview;

/**
 * Zoom slider callbacks (ZoomSlider). A stop sends both stop callbacks, whichever zoom was
 * running; the touch callbacks bracket every finger on the strip.
 */
public interface ModeListener {

	void onZoomInStart();

	void onZoomOutStart();

	void onZoomInFastStart();

	void onZoomOutFastStart();

	void onZoomInStop();

	void onZoomOutStop();

	void onTouchStart();

	void onTouchEnd();
}
