package jp.co.zennolor.lumix_link.activity.smartop;

import android.view.View;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

/**
 * Events from the contents grid: item selection, refresh, delete start and end, page changes,
 * start and stop, added and bound items, and range selection. onItemsAdded also passes the total
 * count, not just the new items.
 */
interface ContentsActionListener {

    /**
     * アイテム選択イベント.
     * @param item 選択アイテム
     */
    void onItemSelected(ContentItem item);

    /**
     * アイテム非選択イベント.
     * @param item 非選択アイテム
     */
    void onItemDeselected(ContentItem item);

    /**
     * コンテンツ再読み込みイベント.
     */
    void onRefresh();

    /**
     * 選択削除開始イベント.
     */
    void onDeleteStarted();

    /**
     * 選択削除終了イベント.
     */
    void onDeleteFinished();

    /**
     * ページが切り替わったことを通知するイベント.
     * @param page 切替先ページ
     */
    void onPageChanged(int page);

    /**
     * 開始イベント.
     */
    void onStart();

    /**
     * 終了イベント.
     */
    void onStop();

    /**
     * アイテム追加イベント。
     * ひとつ以上の新しいアイテムが追加されたことを通知する。
     * @param item 追加されたアイテム
     */
    void onItemsAdded(List<ContentItem> item, int totalNum);

    /**
     * アイテム詳細のバインドを通知するイベント。
     * 該当アイテムが画面に表示されている可能性が高いなど、
     * 詳細情報を事前にバインドしてキャッシュさせた方がよい
     * とき、詳細取得範囲を通知するイベント。
     * @param view イベントのソースとなるビュー
     * @param item 範囲で囲まれた領域
     */
    void onItemsBound(View view, List<ContentItem> item);

    /**
     * 選択範囲指定イベント.
     * @param endIndex マウス下
     * @param lastIndex ひとつ前のマウス下
     */
    void onSelectionRange(int endIndex, int lastIndex);

}
