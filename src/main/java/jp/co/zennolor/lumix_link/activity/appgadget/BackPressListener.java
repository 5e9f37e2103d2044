/*
 * Callback that YesNoDialog runs from onBackPressed, before the default back handling.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

public abstract interface BackPressListener
{
  public abstract void onBack();
}
