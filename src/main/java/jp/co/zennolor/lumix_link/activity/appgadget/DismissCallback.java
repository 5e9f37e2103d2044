/*
 * Callback that MessageDialog and its OK button listener run just before the dialog dismisses
 * itself.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

public abstract interface DismissCallback
{
  public abstract void onOk();
}
