/*
 * Callback through which CameraControl.release reports the instance being released.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * 変更リスナー
 */
public interface ControlListener
{
	void onControlChanged(CameraControl control);
}
