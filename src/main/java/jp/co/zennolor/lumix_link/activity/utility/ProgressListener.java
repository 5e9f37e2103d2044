package jp.co.zennolor.lumix_link.activity.utility;

/**
 * Reports the end of a connection attempt to a listener: finished, or failed with an error code.
 */
public interface ProgressListener {
    void onFinished();

    void onConnectFailed(int errorCode);

}
