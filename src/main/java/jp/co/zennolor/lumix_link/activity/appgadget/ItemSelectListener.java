/*
 * Receives the type, key and value of the entry tapped in ItemPickerDialog.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

public abstract interface ItemSelectListener
{
  public abstract void onItemSelected(String type, String key, String value);
}
