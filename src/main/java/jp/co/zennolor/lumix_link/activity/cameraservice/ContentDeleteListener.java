/*
 * Counts deleted content items toward a deletion batch whose counters live on the shared
 * CameraCommander, sends percent progress for the request and decides when the batch ends. Each
 * deletion callback evicts and releases the item unless the batch was aborted. onProgress2 records
 * the first error and calls completeDelete once the work is done or has failed.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.graphics.Bitmap;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class ContentDeleteListener implements PhotoListener {

    /**
     * Log tag.
     */
    private static final String TAG = "CameraService";

    /**
     * Referene to outer class.
     */
    final CameraCommander service;
    private final TransferRequest request;
    private int lastPercent;

    ContentDeleteListener(final CameraCommander service, final TransferRequest request) {
        this.service = service;
        this.request = request;
        this.lastPercent = 0;
    }

    @Override
    public final void onPhotoReady(final ContentItem content, final Bitmap bitmap) {
        // DO NOTHING!
    }

    @Override
    public final void onPhotoDeleted(final ContentItem content) {
        DebugLog.debug(TAG, "DeleteContent(" + content.getPath() + ")");
        if (!service.aborted) {
            service.contentManager.evictThumbnail(content);
            content.release();
            service.retryCount++;
            service.processedCount++;
            // Integer percent, e.g. 3 of 8 processed gives 300 / 8 = 37; lastPercent suppresses
            // repeats when several deletions map to the same percent.
            int progress = service.processedCount * 100 / service.expectedCount;
            if (lastPercent != progress) {
                lastPercent = progress;
                service.sendProgress(request, progress);
            }
        } else {
            // After an abort the item is not evicted, released or counted.
            service.errorCode = -2147090280;
        }
    }

    @Override
    public final void onPhotoLoaded(final ContentItem content) {
        // DO NOTHING!
    }

    @Override
    public final void onProgress2(final int errorCode) {
        // Only the first non-zero error is kept; later ones do not overwrite it.
        if (service.errorCode == 0) {
            service.errorCode = errorCode;
        }
        // completeDelete runs when nothing was counted, when all expected items are processed, or
        // once any error is recorded, and it can run on more than one callback.
        if (service.retryCount == 0 || service.processedCount >= service.expectedCount
                || service.errorCode != 0) {
            service.completeDelete();
        }
    }
}
