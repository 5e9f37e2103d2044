package jp.co.zennolor.lumix_link.activity;

import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.utility.ActivityClassMapper;

/**
 * Updates the back stack and replaces the current child activity
 * with the given one.
 */
final class ReplaceScreenTask implements Runnable {

    final LumixLinkActivity activity;
    private final String activityId;
    private final Class activityClass;
    private final Intent intent;

    ReplaceScreenTask(LumixLinkActivity lumixLinkActivity, String id, Class cls, Intent startIntent) {
        activity = lumixLinkActivity;
        activityId = id;
        activityClass = cls;
        intent = startIntent;
    }

    @Override
    public final void run() {
        // Screens with no flags start a fresh back stack. Any other screen keeps the one it
        // replaces as its back target.
        if (ActivityClassMapper.getActivityFlags(activityId) == 0) {
            // Clear the entire back stack
            LumixLinkActivity.activityStack.clear();
        } else {
            // Push the current screen ID onto the stack
            LumixLinkActivity.activityStack.add(
                    activity.getLocalActivityManager().getCurrentId());
        }

        // Must follow the push, because once the screen is replaced getCurrentId no longer returns
        // the outgoing one.
        activity.replaceActivityWith(activityClass, activityId, intent);
    }
}
