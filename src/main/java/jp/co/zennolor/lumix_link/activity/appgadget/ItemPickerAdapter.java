/*
 * Feeds ItemPickerDialog's list straight from the dialog's items. Each entry's label goes into a
 * single-choice row, and the row whose value matches the entry's selected value is checked.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class ItemPickerAdapter extends ArrayAdapter
{
  final ItemPickerDialog dialog;

  public ItemPickerAdapter(ItemPickerDialog owner, Context ctx)
  {
    super(ctx, android.R.layout.simple_list_item_single_choice);
    this.dialog = owner;
  }

  /**
   * Count and items come from dialog.items, not from ArrayAdapter's own storage, which stays
   * empty. The dialog's list changes only show after notifyDataSetChanged.
   */
  public final int getCount()
  {
    return this.dialog.items.size();
  }

  public final Object getItem(int position)
  {
    return ((ItemPickerEntry)this.dialog.items.get(position)).getLabel();
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // The framework single-choice row layout supplies the view. It is restyled on every call
    // because a recycled row comes back through the same path.
    TextView view = (TextView)super.getView(position, convertView, parent);
    view.setTextSize(24.0F);
    view.setTextColor(-16777216);
    view.setText(((ItemPickerEntry)this.dialog.items.get(position)).getLabel());
    // Rows are only ever set checked here, never unchecked, which is why ItemPickerDialog.update
    // clears every check before reloading.
    if (((ItemPickerEntry)this.dialog.items.get(position)).getValue().equals(((ItemPickerEntry)this.dialog.items.get(position)).getSelectedValue()) )
    	this.dialog.listView.setItemChecked(position, true);
    return view;
  }
}
