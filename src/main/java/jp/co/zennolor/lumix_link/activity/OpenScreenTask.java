package jp.co.zennolor.lumix_link.activity;

import jp.co.zennolor.lumix_link.activity.utility.ActivityClassMapper;

/**
 * Updates the back stack for the given screen and then opens it.
 */
final class OpenScreenTask implements Runnable {

    final LumixLinkActivity activity;
    private final String activityId;
    private final Class activityClass;

    OpenScreenTask(LumixLinkActivity lumixLinkActivity, String id, Class cls) {
        activity = lumixLinkActivity;
        activityId = id;
        activityClass = cls;
    }

    @Override
    public final void run() {
        // A pending return from the join flow takes precedence, and resetAfterJoin handles the
        // stack instead.
        if (activity.returnFromJoin) {
            LumixLinkActivity.resetAfterJoin(activity);
        } else if (ActivityClassMapper.getActivityFlags(activityId) == 0) {
            // Drop the last stack entry for the photo settings, otherwise clear the stack
            if (activityId.equals("PhotoSettingActivity")) {
                // Assumes the stack holds at least one entry; on an empty list remove(-1) throws.
                int k = LumixLinkActivity.activityStack.size();
                LumixLinkActivity.activityStack.remove(k - 1);
            } else {
                LumixLinkActivity.activityStack.clear();
            }
        } else {
            // Push the current screen ID onto the stack
            LumixLinkActivity.activityStack.add(activity.getLocalActivityManager().getCurrentId());
        }

        // Runs after the stack update so that the getCurrentId call above still reports the screen
        // being left.
        activity.openScreen(activityClass, activityId);
    }
}
