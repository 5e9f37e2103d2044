package jp.co.zennolor.lumix_link.activity.appgadget;

/**
 * アクティビティの処理を実行するRunnableクラス
 * 
 */
final class RetryRunnable implements Runnable {

    /** アクティビティ */
    final LumixLinkBaseActivity activity;

    /**
     * コンストラクタ
     * 
     * @param[in] activity アクティビティ
     */
    RetryRunnable(final LumixLinkBaseActivity activity) {
        // Holds a strong reference to the activity for as long as this runnable is kept.
        this.activity = activity;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // アクティビティのメソッドを実行
        this.activity.refreshParent();
    }
}
