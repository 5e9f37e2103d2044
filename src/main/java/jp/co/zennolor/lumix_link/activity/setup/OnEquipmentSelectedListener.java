package jp.co.zennolor.lumix_link.activity.setup;

/**
 * リスト項目が選択されたことを受け取るリスナ
 */
public interface OnEquipmentSelectedListener
{
    /**
     * リスト項目が選択された場合に呼び出される
     * 
     * @param position 選択されたリスト項目の位置
     */
    public void onItemSelected(int position);
}
