/*
 * Builds the service registration screen: a title header above a list whose rows come from a
 * ServiceListAdapter. The owner supplies entries with setItems, and a tap on a row is forwarded as
 * its position to the OnServiceSelectedListener set through setOnServiceSelectedListener.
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

public final class RegistServiceView extends RelativeLayout implements AdapterView.OnItemClickListener {

    // コンテキスト
    Context context;
    
    // ヘッダ
    private ParamTitleView headerView;

    // リスト項目のデータ
    private ServiceListAdapter adapter;

    private ServiceListener listener;

    private OnServiceSelectedListener selectionListener;

    // リスト項目
    private ParamListView listView;
    
    /**
     * 登録サービス一覧を作成する
     * @param context
     */
    public RegistServiceView(Context context) {
        super(context);

        // Kept in a package field because ServiceListAdapter reads it to load the registered label
        // for each row.
        this.context = context;
        // Initialised from this display's metrics before ScreenScale.scale sizes the header title.
        ScreenScale.init(context.getResources().getDisplayMetrics());

        headerView = new ParamTitleView(context, ScreenScale.scale(ScaleValuesSecondary.TITLE_SIZE));
        headerView.setText(R.string.setup_picmate_regist_service);
        addView(headerView);

        adapter = new ServiceListAdapter(this);

        listView = new ParamListView(context);
        // Placed relative to the header, so the header must be created first.
        listView.alignToView(headerView);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addView(listView);
    }

    /**
     * リスト項目の表示用アイテムを設定する。
     * @param items リスト項目の表示用アイテム
     */
    public final void setItems(List items) {
        adapter.setItems(items);
        // The adapter keeps the given list object itself; notifying makes the list redraw from it.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * リスナを設定する
     * @param listener リスナ
     */
    public final void setOnServiceSelectedListener(OnServiceSelectedListener listener) {
        this.selectionListener = listener;
    }
    
    public final void setServiceListener(ServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // There is no null check, so a selection listener must be set before the first tap.
        selectionListener.onServiceSelected(position);
    }
}
