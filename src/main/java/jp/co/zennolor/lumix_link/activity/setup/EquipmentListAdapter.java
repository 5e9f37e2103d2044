/*
 * Adapts a list of AlbumInfo entries to EquipmentItemView rows for RegistEquipmentView, which
 * hands in new lists through setItems and then notifies this adapter.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class EquipmentListAdapter extends BaseAdapter {

    final RegistEquipmentView view;
    
    /**
     * Starts as an empty list so getCount returns 0 before any setItems call; setItems replaces it
     * with the caller's own list object, so it must not be null.
     */
    private List items = new ArrayList();
    
    /**
     * リスト項目の表示を担当するアダプタ
     * 
     * @param view リスト全体
     */
    public EquipmentListAdapter(RegistEquipmentView view)
    {
        super();
        this.view = view;
    }

    /**
     * リスト項目の表示アイテムを設定する
     * 
     * @param items 表示アイテム
     */
    public final void setItems(List items)
    {
        this.items = items;
    }
    
    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int position)
    {
        return items.get(position);
    }

    public final long getItemId(int position)
    {
        // Uses the position as the id, so ids follow list order and change when the list is
        // replaced.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        EquipmentItemView item = null;

        if (convertView == null) {
            item = new EquipmentItemView(view,view.getContext());
        } else {
            item = (EquipmentItemView) convertView;
        }

        AlbumInfo info = (AlbumInfo) items.get(position);
        item.setTitle(info.getName());
        item.setId(info.getId());

        return item;
    }
}
