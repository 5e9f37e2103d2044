/*
 * Backs the grid view with data held by the owning ContentsGridView: the item count comes from
 * owner.contentCount and each cell's data from owner.getItem. getView reuses or creates a
 * ContentsThumbnailView, then pushes the holder's thumbnail, selection, kind state, frame mode and
 * index into it before returning it.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public final class ContentsGridAdapter extends BaseAdapter {

    /**
     * 所属
     */
    final ContentsGridView owner;

    /**
     * サムネのビュー
     */
    private ContentsThumbnailView itemView = null;

    /**
     * コンストラクタ.
     * @param owner 所属
     */
    public ContentsGridAdapter(final ContentsGridView owner) {
        this.owner = owner;
    }

    /**
     * グリッドビューのサムネの取得
     * @param position 位置
     * @param convertView サムネのビュー
     * @param parent the parent
     */
    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {

        // A null convertView means the grid has no recycled cell to reuse, so a new thumbnail view
        // is built; otherwise the recycled one is rebound.
        if (convertView == null) {

            itemView = new ContentsThumbnailView(owner.getContext());
            // Size and the number flag are applied only when a view is created, so recycled views
            // keep the itemWidth, itemHeight and compactLayout values that were in effect at their
            // creation.
            itemView.setLayoutParams(new AbsListView.LayoutParams(
                    owner.itemWidth, owner.itemHeight));
            itemView.setShowNumber(owner.compactLayout);
        } else {

            itemView = (ContentsThumbnailView) convertView;
            // The recycled cell's bitmap is cleared first so the previous item's thumbnail is not
            // left on it.
            itemView.setBitmap((Bitmap) null);
        }
        // State and select-frame flag are reset on every bind; state 2 is set again below only
        // when the holder is marked selected.
        itemView.setState(0);
        itemView.setSelectFrame(owner.isSingleTouch);

        ContentsItemHolder data = owner.getItem(position);
        // With no holder for this position the cell is shown blank and unselected.
        if (data == null) {

            itemView.setBitmap((Bitmap) null);
            itemView.setItemSelected(false);
        } else {

            // サムネール設定
            itemView.setBitmap(data.getItem().getThumbnail());

            // タグ設定
            itemView.setId(data.getItem().getHeight());

            // 選択状態の反映
            itemView.setItemSelected(ContentsGridView.isItemSelected(owner, data.getItem()));

            // 状態反映
            itemView.updateState(data.getItem());

            // フレームモードの反映
            itemView.setFrameMode(owner.viewMode);

            // 番号設定
            itemView.setIndex(data.getItem().getHeight());

            // フレーム反映
            if (data.getSelected()) {
                itemView.setState(2);
            }
        }

        return itemView;
    }

    /**
     * サムネの枚数の取得
     * @return サムネの枚数
     */
    @Override
    public int getCount() {
        // The count comes from contentCount rather than from the holders, and getView handles a
        // null holder for any position that has none.
        return owner.contentCount;
    }

    /**
     * 指定位置のアイテムの取得
     * @param position サムネの位置
     */
    @Override
    public Object getItem(final int position) {
        return owner.getItem(position);
    }

    /**
     * 指定位置のアイテムIDの取得
     * @param position サムネの位置
     */
    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }
}
