package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * The name some screens use for ResultCallback.
 */
public interface ResultCallback2 extends ResultCallback {
}
