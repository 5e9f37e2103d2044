package jp.co.zennolor.lumix_link.activity.appgadget;

/**
 * 「戻る」キーがリリースされたタイミングで通知を受けるためのリスナ
 * 
 */
public interface BackKeyListener {

    /**
     * 「戻る」キーがリリースされたときのコールバック
     */
    void onBackKey();
}
