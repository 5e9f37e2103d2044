/*
 * Runnable that asks the service for its picture count and passes it to the callback with result
 * 0. When the call throws a LumixException, the callback gets null and that exception's code
 * instead.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import jp.co.zennolor.lumix_link.activity.LumixException;

final class FetchCountTask implements Runnable {
    final PicmateService service;
    private final ResultCallback callback;

    FetchCountTask(PicmateService service, ResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            callback.onResult(service.getPictureCount(), (int)0);
        }
        catch (LumixException ex) {
            callback.onResult(null, ex.getCode());
        }
    }
}
