package jp.co.zennolor.lumix_link.activity.appgadget;

import android.os.Handler;

import java.util.TimerTask;

/**
 * ハンドラ経由で次画面への遷移を実行するタイマータスク
 * 
 */
final class DelayedNavigationTask extends TimerTask {

    /** 呼び出し元アクティビティ */
    final JoinningActivity activity;

    /** ハンドラ */
    private final Handler handler;

    /**
     * コンストラクタ
     * 
     * @param[in] activity 呼び出し元アクティビティ
     * @param[in] handler ハンドラ
     */
    DelayedNavigationTask(JoinningActivity activity, Handler handler) {
        // run() is called on the Timer thread, so it only posts to the handler, and
        // NextActivityRunnable reads the activity on the handler's thread.
        this.activity = activity;
        this.handler = handler;
    }

    /*
     * (非 Javadoc)
     * @see java.util.TimerTask#run()
     */
    @Override
    public final void run() {
        // ハンドラにRunnableを設定し、実行
        this.handler.post(new NextActivityRunnable(this));
    }
}
