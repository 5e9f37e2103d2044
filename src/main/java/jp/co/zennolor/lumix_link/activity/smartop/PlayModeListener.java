/*
 * Callbacks for the play overlay's camera-off, info and unsent buttons.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

interface PlayModeListener {
	public void onCameraOffClick();
	public void onInfoClick();
	public void onUnsentClick();
}
