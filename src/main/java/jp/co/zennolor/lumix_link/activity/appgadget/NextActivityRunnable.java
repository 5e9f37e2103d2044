/*
 * Posted through a handler by DelayedNavigationTask, it opens the next screen whose id it reads
 * from the joining activity's launch intent.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.utility.ActivityClassMapper;

/**
 * 各次画面遷移用Runnableクラス
 * 
 */
final class NextActivityRunnable implements Runnable {

    /** 次画面遷移用TimerTask */
    final DelayedNavigationTask timerTask;

    /**
     * コンストラクタ
     * 
     * @param[in] timerTask 次画面遷移用TimerTask
     */
    NextActivityRunnable(final DelayedNavigationTask timerTask) {
        this.timerTask = timerTask;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The id sits two levels deep: an Intent stored under the extra "intentData", whose own
        // extra "nextActivityId" holds the screen id.
        Intent intent = (Intent) this.timerTask.activity.getIntent().getExtras()
            .get("intentData");
        // Stays null when the nested Intent or its nextActivityId extra is absent.
        String nextActivityId = null;
        if (intent != null && intent.hasExtra("nextActivityId")) {
            nextActivityId = intent.getStringExtra("nextActivityId");
        }
        // 次画面IDによって遷移方法を切り替える
        if (ActivityClassMapper.isPlainActivity(nextActivityId)
            || nextActivityId.equals("GeotagLogActivity")
            || nextActivityId.equals("GeotagLogHorizon")
            || nextActivityId.equals("PicmateSendActivity")
            || nextActivityId.equals("PicmateSendDetailActivity")) {

            // Plain activities and the four listed Geotag and Picmate ids, such as
            // "PicmateSendActivity", replace the current screen; every other id goes through
            // showScreen.
            this.timerTask.activity.replaceScreen(ActivityClassMapper.getActivityClass(nextActivityId),
                nextActivityId);
        } else {
            this.timerTask.activity.showScreen(ActivityClassMapper.getActivityClass(nextActivityId),
                nextActivityId);
        }
    }
}
