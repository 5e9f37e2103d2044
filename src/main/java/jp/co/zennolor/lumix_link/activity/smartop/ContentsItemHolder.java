package jp.co.zennolor.lumix_link.activity.smartop;

import android.graphics.Bitmap;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

/**
 * Wraps a camera ContentItem together with a selection flag kept per holder. This flag is separate
 * from the owner's isSelectedItem check.
 */
final class ContentsItemHolder {

    /**
     * 持ち主
     */
    final ContentsGridView owner;

    /**
     * ここでの選択(Specficな選択状態）
     */
    private boolean selected;

    /**
    * コンテンツアイテム（カメラサービス）
    */
    ContentItem item;

    /**
     * コンストラクタ.
     * @param it アイテム
     */
    public ContentsItemHolder(final ContentsGridView owner,
                              final ContentItem it) {
        this.owner = owner;
        // New holders always start unselected.
        selected = false;
        item = it;
    }

    /**
     * アイテムの取得
     * @return 指定の取得
     */
    public ContentItem getItem() {
        return item;
    }

    /**
     * 選択状態の設定（Specific)
     * @param selected 選択状態
     */
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * サムネールを取得.
     * @return サムネ画
     */
    public Bitmap getThumbnail() {
        // Delegates to item, so item must not be null.
        return item.getThumbnail();
    }

    /**
     * 選択状態の取得(Specific)
     * @return 選択状態
     */
    public boolean getSelected() {
        return selected;
    }

    /**
     * Drops the item of a holder whose item the grid has just released, so the holder keeps no
     * released item and starts unselected.
     * @param holder 持ち主のいないホルダー
     */
    static void releaseItem(final ContentsItemHolder holder) {
        holder.item = null;
        holder.selected = false;
    }
}
