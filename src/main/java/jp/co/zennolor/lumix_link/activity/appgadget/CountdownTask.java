/*
 * Lowers the activity's timeoutMillis by one on each timer run and, when it reaches zero, posts
 * the activity's idleRunnable to the UI thread.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import java.util.TimerTask;

/**
 * 監視残時間カウントダウンタスク
 * 
 */
final class CountdownTask extends TimerTask {

    /** 呼び出し元アクティビティ */
    final OperationCheckActivity activity;

    /**
     * コンストラクタ
     * 
     * @param parent 呼び出し元アクティビティ
     * @see java.util.TimerTask#TimerTask()
     */
    CountdownTask(final OperationCheckActivity parent) {
        this.activity = parent;
    }

    /*
     * (非 Javadoc)
     * @see java.util.TimerTask#run()
     */
    @Override
    public final void run() {
        // アクティビティと排他
        synchronized (this.activity) {
            // カウンタの残りが無い場合には何もしない
            if (activity.timeoutMillis <= 0) {
                // At zero or below a task left scheduled does nothing more.
                return;
            }

            /*
             * カウンタをデクリメントする。
             * カウンタが0になった場合のみidleRunnableを実行するので、1度のみの実行となる。
             */
            activity.timeoutMillis--;
            // Example: from 3, the third run takes the count to 0 and posts idleRunnable once.
            if (activity.timeoutMillis <= 0) {
                activity.runOnUiThread(this.activity.idleRunnable);
            }
        }
    }
}
