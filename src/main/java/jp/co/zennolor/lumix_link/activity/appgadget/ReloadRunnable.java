/*
 * Runnable that calls navigateUp on its preference activity each time it runs.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

/**
 * アクティビティの処理を実行するRunnableクラス
 * 
 */
final class ReloadRunnable implements Runnable {

    /** 呼び出し元アクティビティ */
    final LumixLinkBasePreferenceActivity activity;

    /**
     * コンストラクタ
     * 
     * @param[in] activity 呼び出し元アクティビティ
     */
    ReloadRunnable(final LumixLinkBasePreferenceActivity activity) {
        // The runnable holds no state other than this activity.
        this.activity = activity;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        this.activity.navigateUp();
    }
}
