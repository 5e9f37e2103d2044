/*
 * Runnable that uploads one file through the service's client, reporting progress through
 * UploadProgressListener and recording the outcome in the service store when notify is set.
 * finishUpload gets 0 on success, and also when the item is inactive or already finished. It gets
 * the LumixException's code on failure. releaseUpload runs in the finally block on every exit.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import jp.co.zennolor.lumix_link.activity.LumixException;

final class UploadTask implements Runnable {
    final PicmateService service;
    private final PicmateFile item;
    private final ProgressListener callback;
    private final boolean notify;

    UploadTask(PicmateService service, PicmateFile item, ProgressListener callback, boolean notify) {
        this.service = service;
        this.item = item;
        this.callback = callback;
        this.notify = notify;
    }

    @Override
    public final void run() {
        this.service.client.disconnect();
        try {
            if (this.item.isActive() && !this.item.isFinished()) {
                // The path is read before prepareFile, and this earlier path is the one the store
                // calls below receive.
                String oldPath = this.item.getFullPath();
                this.service.prepareFile(this.item);
                this.service.client.setListener(new UploadProgressListener(this, this.item));
                PicmateService.prepareUpload(this.service, this.item);
                // The listener is cleared right after the transfer, and again in the catch, so
                // later client calls do not report progress into this task.
                this.service.client.setListener((ProgressNotifier)null);
                PicmateService.reportProgress(this.service, 100);
                if (this.notify) {
                    // When the target package is the cloud package, updateFile is used, otherwise
                    // insertFile; both are given the old path.
                    if (this.item.getAppPackage().equals("jp.co.panaconic.lumix_link.activity.picmatecloud")) {
                        this.service.store.updateFile(this.item, oldPath);
                    } else {
                        this.service.store.insertFile(this.item, oldPath);
                    }
                }
            }
            PicmateService.finishUpload(this.service, 0);
        }
        catch (LumixException ex) {
            this.service.client.setListener((ProgressNotifier)null);
            // A failed item becomes inactive and unfinished, so the check at the top skips it if
            // the task runs again.
            this.item.setStatus(false, false);
            if (this.notify) {
                this.service.store.markFailed(this.item);
            }
            ex.logError("Picmate", "UploadFailed");
            PicmateService.finishUpload(this.service, ex.getCode());
        }
        finally {
            PicmateService.releaseUpload(this.service);
        }
    }
}
