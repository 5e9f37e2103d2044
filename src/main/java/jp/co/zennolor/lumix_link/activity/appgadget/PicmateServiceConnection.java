/*
 * Tracks binding to the Picmate service for a LumixLinkBasePicmateServiceActivity. On connect it
 * passes the PicmateBinder to onPicmateEvent and marks the activity bound. On disconnect it calls
 * onPicmateReady, then disconnectPicmateServer, then marks the activity unbound.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;

/**
 * PicmateService接続クラス
 * 
 */
final class PicmateServiceConnection implements ServiceConnection {

    /** 呼び出し元アクティビティ */
    final LumixLinkBasePicmateServiceActivity activity;

    /**
     * コンストラクタ
     * 
     * @param[in] activity アクティビティ
     */
    PicmateServiceConnection(final LumixLinkBasePicmateServiceActivity activity) {
        // Both callbacks write the activity's isServiceBound flag directly through this reference.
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
        // isServiceBound becomes true only after onPicmateEvent returns, so code inside that call
        // still sees the earlier value.
        PicmateBinder picmateBinder = (PicmateBinder) binder;
        // サービス接続時の処理を実行する。
        activity.onPicmateEvent(picmateBinder);
        // サービスバインド状態をtrueとする
        this.activity.isServiceBound = true;
    }

    /*
     * (非 Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected
     * (android.content.ComponentName)
     */
    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // 接続切断時の処理を実行する
        this.activity.onPicmateReady();
        // サービス切断処理
        activity.disconnectPicmateServer();
        // サービスバインド状態をfalseとする
        this.activity.isServiceBound = false;
    }

}
