/*
 * Receives MultiChoiceDialog's tapped row position, or its cancellation from the button or the
 * back key.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

public abstract interface MultiChoiceListener
{
  public abstract void onItemClick(int position);

  public abstract void onCancel();
}
