/*
 * Callbacks CopyCancelDialog uses to report how a copy cancel ended.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

public interface CancelDialogListener2 {

	void onCancelConfirmed();

	void onCancelFailed();

}
