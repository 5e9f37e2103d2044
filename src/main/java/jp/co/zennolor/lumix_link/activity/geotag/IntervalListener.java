package jp.co.zennolor.lumix_link.activity.geotag;

/**
 * 選択したインターバルの値
 */
public interface IntervalListener {
    /**
     * 選択したインターバルの値の設定
     * @param index 選択項目のインデックス
     */
    void setInterval(int index);
}
