/*
 * Selection callback with a plain notification and a variant that carries an index.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

public abstract interface SelectionCallback2
{
  public abstract void onSelect();
  public abstract void onSelectIndex(int index);

}
