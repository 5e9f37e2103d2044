/*
 * Gives ContentsControlActivity a dialog button listener that leaves every click to the dialog's
 * own handling.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

/**
 * Click handler that performs no action for any button.
 */
final class ContentsNoOpClickListenerG
  implements DialogInterface.OnClickListener {
  ContentsNoOpClickListenerG(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }
final ContentsControlActivity activity;
  /**
   * Every button index ends here with no effect.
   */
  @Override
  public final void onClick(DialogInterface dialoginterface, int which) {
  }
}
