/*
 * Runnable that waits for the service to become ready, clears the session when needed and reports
 * the login state to the callback.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.content.Context;

final class StartCheckTask implements Runnable {
    final PicmateService service;
    private final Context context;
    private final ResultCallback callback;

    StartCheckTask(PicmateService service, Context context, ResultCallback callback) {
        this.service = service;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // If the service was already ready, the session is cleared unconditionally. If the task
        // had to wait, the session is cleared only when the service is not logged in once the wait
        // ends.
        if (!this.service.ready) {
            // Poll until the service reports it is ready
            while (!this.service.ready) {
                // Interrupts are swallowed, so polling goes on every 100 ms until ready turns
                // true.
                try {
                    Thread.sleep(100L);
                }
                catch (InterruptedException e) {
                }
            }
            if (!this.service.loggedIn) {
                PicmateService.clearSession(this.service, context);
            }
        } else {
            PicmateService.clearSession(this.service, context);
        }
        // loggedIn is read after any clearSession call, so the callback sees the state that call
        // leaves; the code is always 0.
        callback.onResult(new Boolean(this.service.loggedIn), (int)0);
    }
}
