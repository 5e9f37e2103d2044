package jp.co.zennolor.lumix_link.activity.geotag;

/**
 * GeotagLayout の操作を受け取るリスナ
 */
public interface GeotagCommandListener {
    /** Sync time button. */
    void onSyncTimeNow();

    /** Send button. */
    void onSendGpsNow();

    /** Interval button: the service is asked for the interval, and its reply opens the picker. */
    void onGpsLogCommand();

    /** Work log button. */
    void showGeotagLog();

    /** Save-GPS checkbox ticked. */
    void onGpsLogStart();

    /** Save-GPS checkbox cleared. */
    void onGpsLogStop();
}
