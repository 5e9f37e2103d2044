package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * Interface for Status callback.
 */
public interface StatusCallback {

    /**
     * Callback when status is changed.
     */
    void onStatus(int substatus, Object reference, int current, int total);

}
