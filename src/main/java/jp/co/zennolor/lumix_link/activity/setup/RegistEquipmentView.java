/*
 * Builds the equipment registration screen: a title header with a list below it, whose rows come
 * from an EquipmentListAdapter. The owner passes data in with setItems, and taps on rows are
 * forwarded as positions to the OnEquipmentSelectedListener set through
 * setOnEquipmentSelectedListener.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamListView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

public final class RegistEquipmentView extends RelativeLayout implements AdapterView.OnItemClickListener
{
    // ヘッダ
    private ParamTitleView headerView;

    // リスト項目のデータ
    private EquipmentListAdapter adapter;

    private EquipmentListener equipmentListener;

    private OnEquipmentSelectedListener selectionListener;

    // リスト項目
    private ParamListView listView;
    
    public RegistEquipmentView(Context context)
    {
        super(context);
        // Initialised from this display's metrics before ScreenScale.scale sizes the header title.
        ScreenScale.init(context.getResources().getDisplayMetrics());

        headerView = new ParamTitleView(context, ScreenScale.scale(ScaleValuesSecondary.TITLE_SIZE));
        headerView.setText(R.string.setup_picmate_regist_equip);
        addView(headerView);

        adapter = new EquipmentListAdapter(this);

        listView = new ParamListView(context);
        // The list is placed relative to the header, so the header must exist first.
        listView.alignToView(headerView);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addView(listView);
    }

    /**
     * リスト項目を取得する。
     * 
     * @return リスト項目
     */
    public final View getListView()
    {
        // Returns the inner list view, not this whole layout.
        return listView;
    }
    
    /**
     * リスト項目の表示用アイテムを設定する。
     * 
     * @param items リスト項目の表示用アイテム
     */
    public final void setItems(List items)
    {
        adapter.setItems(items);
        // The adapter keeps the given list object itself; notifying makes the list redraw from it.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * リスナを設定する
     * @param listener リスナ
     */
    public final void setOnEquipmentSelectedListener(OnEquipmentSelectedListener listener)
    {
        selectionListener = listener;
    }
    
    public final void setEquipmentListener(EquipmentListener listener)
    {
        equipmentListener = listener;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // There is no null check, so a selection listener must be set before the first tap.
        selectionListener.onItemSelected(position);
    }
}
