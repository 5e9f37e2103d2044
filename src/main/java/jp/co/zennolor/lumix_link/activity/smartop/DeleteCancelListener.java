package jp.co.zennolor.lumix_link.activity.smartop;

/**
 * Called by DeleteProgressDialog when the camera reports status 32, the cancel notice.
 */
public interface DeleteCancelListener {

    /**
     * Called when cancel delete.
     */
    void onCancel();
}
