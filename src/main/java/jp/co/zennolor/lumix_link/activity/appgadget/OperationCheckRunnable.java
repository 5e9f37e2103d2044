package jp.co.zennolor.lumix_link.activity.appgadget;

/**
 * タイムアウト時の処理
 * 
 */
final class OperationCheckRunnable implements Runnable {

    /** 呼び出し元アクティビティ */
    final OperationCheckActivity activity;

    /**
     * コンストラクタ
     * 
     * @param[in] activity 呼び出し元アクティビティ
     */
    OperationCheckRunnable(final OperationCheckActivity activity) {
        this.activity = activity;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // This only forwards to onTimeout, on whichever thread executes this runnable.
        activity.onTimeout();
    }
}
