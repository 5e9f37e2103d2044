/*
 * Receives a result object and an int code; these tasks send 0 on success.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public interface ResultCallback {
	public void onResult(Object data, int result);
}
