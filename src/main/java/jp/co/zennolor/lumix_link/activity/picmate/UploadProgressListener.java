/*
 * Relays upload progress from the client to the service as a whole percentage. processed * 100 /
 * total uses integer division, so 512 of 2048 gives 25, and a total of 0 throws
 * ArithmeticException.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class UploadProgressListener implements ProgressNotifier {
    final UploadTask task;
    private final PicmateFile item;

    UploadProgressListener(UploadTask task, PicmateFile item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public final void notifyProgress(int processed, int total) {
        DebugLog.debug("Picmate", "notifyRate " + processed + "/" + total);
        PicmateService.reportProgress(this.task.service, processed * 100 / total);
    }
}
