/*
 * Binder through which bound clients reach the service: getApi returns the same PicmateService,
 * typed as its PicmateRemote interface.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.os.Binder;

public final class PicmateBinder extends Binder {
    final PicmateService service;

    public PicmateBinder(PicmateService service) {
        super();
        this.service = service;
    }

    public final PicmateRemote getApi() {
        return this.service;
    }
}
