/*
 * Dialog button handler that closes the given DataClearActivity by calling finish, whichever
 * button was pressed.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.DialogInterface;

final class FinishListener
  implements android.content.DialogInterface.OnClickListener
{
  final DataClearActivity activity;

  FinishListener(DataClearActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }
}
