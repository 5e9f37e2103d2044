/*
 * Sink for percent progress and for integer result codes, success included.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public interface ProgressListener {
	public void onProgress(int percent);

	public void onError(int result);
}
