/*
 * Receives the picked hours, minutes and seconds, or a cancel.
 */
package jp.co.zennolor.lumix_link.activity.setup;

/**
 * 録画時間設定画面に対するリスナ。
 */
public interface RecTimeListener {

	void onConfirm(int hour, int min, int sec);

	void onCancel();

}
