/*
 * Callbacks for the cancel and send buttons of the unsent-image detail view.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

public interface UnsentImageInfoListener {
  void onCancelSend();
  void onSendCurrent();
}
