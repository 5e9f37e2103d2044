/*
 * Callback contract with parameterless start, stop and error notifications.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

public interface PlayerListener {

	void onStart();

	void onStop();

	void onError();
}
