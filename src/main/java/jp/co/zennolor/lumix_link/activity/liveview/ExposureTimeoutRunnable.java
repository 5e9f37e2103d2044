package jp.co.zennolor.lumix_link.activity.liveview;

/**
 * The camera did not report a live state 2 to 6 within 5 s of the shutter press, so the lock that
 * startShooting set is undone: the view leaves busy and the parent tabs work again.
 */
final class ExposureTimeoutRunnable implements Runnable {
            final ExposureTimeoutTask task;

            ExposureTimeoutRunnable(ExposureTimeoutTask task) {
                this.task = task;
            }

            @Override
            public final void run() {
                task.activity.mView.setBusy(false);
                task.activity.setParentFlag(true);
            }
        }
