package jp.co.zennolor.lumix_link.activity.picmate;

import android.graphics.Bitmap;
import jp.co.zennolor.lumix_link.activity.LumixException;

/**
 * Task for loading thumbnails.
 *
 */
final class BitmapLoadTask implements Runnable {

    /** Service. */
    final PicmateService service;

    /** Source picmate file. */
    private final PicmateFile source;

    /** Size of thumbnail. */
    private final int size;

    /** Callback. */
    private final ResultCallback callback;

    /**
     * Constructor.
     *
     * @param service Service.
     * @param source File.
     * @param callback Callback.
     */
    BitmapLoadTask(final PicmateService service, final PicmateFile source,
            final ResultCallback callback) {
        this.service = service;
        this.source = source;
        // Every task asks for thumbnail size 5, whatever the caller needs.
        this.size = 5;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The callback always gets exactly one result: the bitmap with code 0, or null with the
        // exception's code. Exceptions other than LumixException skip the callback.
        try {
            // Execute loading.
            Bitmap result = service.getThumbnail(source, size);
            // Handle a response.
            callback.onResult(result, 0);
        } catch (LumixException e) {
            // Handle a response.
            callback.onResult(null, e.getCode());
        }
    }

}
