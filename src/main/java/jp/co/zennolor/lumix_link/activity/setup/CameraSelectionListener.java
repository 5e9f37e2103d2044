/*
 * Callback that receives the value of the camera model button the user releases.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface CameraSelectionListener {

    void onCameraSelected(String modelId);
}
