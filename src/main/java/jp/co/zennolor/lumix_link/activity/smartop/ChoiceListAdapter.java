/*
 * Supplies the rows of a single-choice list for ChoiceDialog, reading count and items from the
 * dialog's items list rather than the adapter's own storage. While the dialog's firstItemLocked
 * flag is set, the first row is drawn dark grey and cannot be chosen.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class ChoiceListAdapter extends ArrayAdapter {
    final ChoiceDialog dialog;

    public ChoiceListAdapter(ChoiceDialog dialog, Context context) {
        super(context, android.R.layout.simple_list_item_single_choice);
        this.dialog = dialog;
    }

    public int getCount() {
        return dialog.items.size();
    }

    public Object getItem(int position) {
        return dialog.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
        // The base view shows the text of getItem(position) in the single-choice row, so the shown
        // text comes from dialog.items.
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (dialog.firstItemLocked && view != null && position == 0) {
            view.setTextColor(Color.DKGRAY);
        }
        return view;
    }

    public boolean isEnabled(int position) {
        return !(position == 0 && dialog.firstItemLocked);
    }
}
