/*
 * Runnable that only calls sendSelectedToPicmate on the contents activity; unlike
 * ConnectDoneRunnable, it posts no message.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class ConnectFailedRunnable
  implements Runnable {
  ConnectFailedRunnable(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
final ContentsControlActivity activity;
  @Override
  public final void run() {
    activity.sendSelectedToPicmate();
  }
}
