/*
 * Wraps a call to the service's startActivity with the stored Intent as a Runnable, so the launch
 * can be handed to any executor or handler.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.content.Intent;

final class StartActivityTask implements Runnable {
    final PicmateService service;
    private final Intent intent;

    StartActivityTask(PicmateService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.service.startActivity(this.intent);
    }
}
