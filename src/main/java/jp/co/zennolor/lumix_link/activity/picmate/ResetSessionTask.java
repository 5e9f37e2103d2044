/*
 * Runnable that clears the service's session for the given context and only then empties
 * pendingTask, so the field stays set until the reset has finished.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.content.Context;

final class ResetSessionTask implements Runnable {
    final PicmateService service;
    private final Context context;

    ResetSessionTask(PicmateService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void run() {
        PicmateService.clearSession(this.service, context);
        this.service.pendingTask = null;
    }
}
