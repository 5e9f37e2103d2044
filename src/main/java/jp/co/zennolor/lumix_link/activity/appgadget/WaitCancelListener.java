/*
 * Notified when the user presses WaitDialog's cancel button, before the dialog dismisses.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

public abstract interface WaitCancelListener
{
  public abstract void onCancelled();
}
