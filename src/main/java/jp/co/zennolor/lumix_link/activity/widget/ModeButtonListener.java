/*
 * Receives ModeButtonBar clicks: one callback per button, and one for the locked mode.
 */
package jp.co.zennolor.lumix_link.activity.widget;

public interface ModeButtonListener {
	void onCameraClicked();
	void onPlayClicked();
	void onGeotagClicked();
	void onSetupClicked();
	void onLockedClick();
}
