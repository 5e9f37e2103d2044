/*
 * Cancel button handler for MultiChoiceDialog. It calls the callback's onCancel when a callback is
 * set, then dismisses the dialog.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.view.View;

final class MultiChoiceCancelListener
  implements android.view.View.OnClickListener
{
  final MultiChoiceDialog dialog;

  MultiChoiceCancelListener(MultiChoiceDialog owner)
  {
    this.dialog = owner;
  }
  public final void onClick(View v)
  {
    if (this.dialog.callback != null)
    {
      this.dialog.callback.onCancel();
    }
    this.dialog.dismiss();

  }


}
