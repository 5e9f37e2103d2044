package jp.co.zennolor.lumix_link.activity.utility;

/**
 * Reports progress values and the end of the work to a listener.
 */
public interface ProgressListener {
    void onFinished();

    void onConnectFailed(int errorCode);

}
