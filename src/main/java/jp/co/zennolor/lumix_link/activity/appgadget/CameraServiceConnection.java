/*
 * Connects an activity to the camera service. On connect it casts the binder to
 * CameraServiceBinder, stores a new session in the activity's cameraClient and then passes the
 * binder to onCameraStateChanged. On disconnect it calls onReady while the old client is still
 * set, then clears it.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;

/**
 * カメラサービスとの接続の状態通知受信クラス
 * 
 */
final class CameraServiceConnection implements ServiceConnection {

    /** 呼び出し元アクティビティ */
    final LumixLinkBaseActivity activity;

    /**
     * コンストラクタ
     * 
     * @param[in] activity 呼び出し元アクティビティ
     */
    CameraServiceConnection(final LumixLinkBaseActivity activity) {
        // Kept so both callbacks can read and write the activity's cameraClient field directly.
        this.activity = activity;
    }

    /*
     * (非 Javadoc)
     * @see
     * android.content.ServiceConnection#onServiceConnected(android.content.ComponentName
     * , android.os.IBinder)
     */
    @Override
    public final void onServiceConnected(final ComponentName name,
        final IBinder binder) {
        // The session is stored before onCameraStateChanged runs, so that handler can already use
        // cameraClient.
        CameraServiceBinder serviceBinder = (CameraServiceBinder) binder;
        // バインダーからクライアントを取得する
        this.activity.cameraClient = serviceBinder.createSession();
        // サービス接続時の処理を実行する。
        activity.onCameraStateChanged(serviceBinder);
    }

    /*
     * (非 Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected
     * (android.content.ComponentName)
     */
    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // 接続切断時の処理を実行する
        this.activity.onReady();
        // クライアントを破棄する
        this.activity.cameraClient = null;
    }
}
