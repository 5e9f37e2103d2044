package jp.co.zennolor.lumix_link.activity.setup;

import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;

/**
 * A callback interface that all activities wishing to handle camera info changes
 * should implement.
 */
public interface CameraSelectListener {
	/**
	 * A camera is selected from list.
	 * @param camera {@link CameraInfo} that includes Camera information 
	 */
    void onCameraSelected(CameraInfo camera);
}
