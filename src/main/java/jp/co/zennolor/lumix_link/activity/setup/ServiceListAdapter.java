/*
 * Adapts a list of AlbumInfo entries to ServiceItemView rows for RegistServiceView, filling in an
 * icon, name, id and registered label for each row.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;

final class ServiceListAdapter extends BaseAdapter
{
    final RegistServiceView view;

    private List items = new ArrayList();

    /**
     * リスト項目の表示を担当するアダプタ
     * @param view 登録サービス一覧
     */
    public ServiceListAdapter(RegistServiceView view)
    {
        super();
        this.view = view;
    }

    /**
     * リスト項目の表示アイテムを設定する
     * @param items 表示アイテム
     */
    public final void setItems(List items) {
        this.items = items;
    }
    
    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ServiceItemView item = null;

        if (convertView == null) {
            item = new ServiceItemView(view,view.getContext());
        } else {
            // convertView is cast without a check, so the list must only hand back rows that this
            // adapter created.
            item = (ServiceItemView) convertView;
        }

        AlbumInfo info = (AlbumInfo)items.get(position);
        
        item.setIcon(info.getIcon());
        item.setTitle(info.getName());
        item.setId(info.getId());
        
        // 登録済みの項目はサブタイトルにも表示する
        String format = String.format("(%s)", view.context.getResources().getString(R.string.picmate_regist));
        // Unregistered rows get an empty string so that a recycled row does not keep the label of
        // its previous item.
        item.setSubtitle(info.isRegistered() ? format :"");
        
        return item;
    }
}
