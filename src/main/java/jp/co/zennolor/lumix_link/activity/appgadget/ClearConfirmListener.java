/*
 * Dialog button handler that clears the application's data through the given DataClearActivity.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.DialogInterface;

final class ClearConfirmListener
  implements android.content.DialogInterface.OnClickListener
{
  /**
   * The activity whose static clearApplicationData is called when any button is clicked.
   */
  final DataClearActivity activity;

  ClearConfirmListener(DataClearActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Runs clearApplicationData on the activity whichever button was pressed.
   */
  public final void onClick(DialogInterface dialog, int which)
  {
    DataClearActivity.clearApplicationData(activity);
  }
}
