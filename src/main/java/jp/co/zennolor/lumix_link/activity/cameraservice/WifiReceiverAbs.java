package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Wi-Fi接続状態の変化を処理する抽象クラス<br />
 * 下位にWifiReceiverとWifiReceiver_v14が有ります
 * 
 */
public abstract class WifiReceiverAbs extends BroadcastReceiver {

    /** Context */
    protected Context context;

    /** プレイヤーリスナー */
    protected PlayerListener listener;

    /**
     * コンストラクタ
     * 
     * @param[in] context Context
     * @param[in] listener プレイヤーリスナー
     */
    public WifiReceiverAbs(final Context context, final PlayerListener listener) {

        // 親の基底クラスコンストラクタ
        super();

        // Contextの設定
        this.context = context;

        // プレイヤーリスナー設定
        this.listener = listener;
    }

    /**
     * 受信登録
     */
    abstract void registerReceivers();

    /**
     * 受信登録解除
     */
    abstract void unregisterReceivers();

}
