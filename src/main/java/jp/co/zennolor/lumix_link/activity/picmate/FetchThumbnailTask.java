/*
 * Runnable that loads one PicmateFile's thumbnail at the requested kind and reports it to the
 * callback with 0, or reports null with the LumixException's code on failure.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import jp.co.zennolor.lumix_link.activity.LumixException;

final class FetchThumbnailTask implements Runnable {
    final PicmateService service;
    private final ResultCallback callback;
    private final PicmateFile item;
    private final int kind;

    FetchThumbnailTask(PicmateService service, ResultCallback callback, PicmateFile item, int kind) {
        this.service = service;
        this.callback = callback;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            // The item and kind go to loadThumbnail unchanged. Exceptions of other types are not
            // caught and never reach the callback.
            callback.onResult(this.service.loadThumbnail(this.item, this.kind), (int)0);
        }
        catch (LumixException ex) {
            callback.onResult(null, ex.getCode());
        }
    }
}
