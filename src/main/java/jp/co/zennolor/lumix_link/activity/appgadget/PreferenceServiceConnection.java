/*
 * Camera service connection for a LumixLinkBasePreferenceActivity. On connect it stores a session
 * from the CameraServiceBinder in the activity's cameraClient and reports the binder through
 * onCameraStateChanged. On disconnect it only calls onInit and leaves cameraClient unchanged.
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
final class PreferenceServiceConnection implements ServiceConnection {

    /** 呼び出し元アクティビティ */
    final LumixLinkBasePreferenceActivity activity;

    /**
     * コンストラクタ
     * 
     * @param[in] activity 呼び出し元アクティビティ
     */
    PreferenceServiceConnection(final LumixLinkBasePreferenceActivity activity) {
        // Kept so the callbacks can set cameraClient and call the activity's handlers.
        this.activity = activity;
    }

    /*
     * (非 Javadoc)
     * @see
     * android.content.ServiceConnection#onServiceConnected(android.content.ComponentName
     * , android.os.IBinder)
     */
    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder binder) {
        // The session is created first so onCameraStateChanged can already use cameraClient.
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
        this.activity.onInit();
    }
}
