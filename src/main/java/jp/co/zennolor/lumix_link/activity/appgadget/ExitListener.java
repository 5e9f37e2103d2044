/*
 * Dialog button handler that finishes the given DataClearActivity, whichever button was pressed,
 * without clearing any data.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.DialogInterface;

final class ExitListener
  implements android.content.DialogInterface.OnClickListener
{
  final DataClearActivity activity;

  ExitListener(DataClearActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }
}
