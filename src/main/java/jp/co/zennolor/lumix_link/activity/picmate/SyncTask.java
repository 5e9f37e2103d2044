/*
 * Runs one sync with the cloud album while holding the service's syncLock, so syncs that use that
 * lock take turns. First it downloads each image or video listed in the cloud album into
 * downloadDir under a local name not yet in use, and confirms each entry with the client. Then,
 * only when no listener was given, it writes the database cursors and uploads every pending stored
 * file. endSync is called before the task's own listener hears the final code through onError.
 * After that, the service's progressListener gets a completion notice.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.database.Cursor;

import java.io.File;
import java.util.Date;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class SyncTask implements Runnable {
    final PicmateService service;
    private final ProgressListener callback;

    SyncTask(PicmateService service, ProgressListener callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object syncLock = this.service.syncLock;
        synchronized (syncLock) {
            // Without a session nothing is transferred: the sync is ended, the listener (if any)
            // gets an error code, and progressListener is not notified.
            if (!this.service.hasSession()) {
                DebugLog.error("Picmate", "PCloudThread not loginded!!");
                PicmateService.endSync(this.service);
                if (this.callback != null) {
                    this.callback.onError(-2147024637);
                }
                return;
            }
            this.service.client.disconnect();
            int downloaded = 0;
            int result = 0;
            try {
                AlbumInfo cloudAlbum = PicmateService.findCloudAlbum(this.service, "jp.co.panaconic.lumix_link.activity.picmatecloud");
                List<PictureDetail> detailList = this.service.listFiles(cloudAlbum);
                // A null listing ends the whole download phase through the outer catch. The
                // database and upload steps below still run.
                if (detailList == null) {
                    throw new LumixException(-2147024743);
                }
                for (PictureDetail detail2 : detailList) {
                    // result is reset for every entry, so a failure on one entry is overwritten
                    // when a later entry succeeds. After the loop, result holds the last entry's
                    // code or the code that ended the loop.
                    result = 0;
                    // Only entries whose title is one of these two MIME types are downloaded.
                    // Other entries skip straight to the getPictureName confirmation below.
                    if (detail2.title.equals("image/jpeg") || detail2.title.equals("video/mp4")) {
                        // A name that contains a path separator is skipped without confirmation. A
                        // pending cancel is checked here because continue bypasses the check at
                        // the end of the loop.
                        if (detail2.comment.indexOf('/') >= 0 || detail2.comment.indexOf(File.separatorChar) >= 0) {
                            DebugLog.error("Picmate", "Invalid file name : " + detail2.comment);
                            if (this.service.cancelled) {
                                throw new LumixException(-2147024743);
                            }
                            continue;
                        }
                        String path = String.valueOf(this.service.downloadDir);
                        // 46 is '.', so the name is split at its last dot: "P100.JPG" gives base
                        // "P100" and extension ".JPG". A name with no dot gets an empty extension.
                        int dot = detail2.comment.lastIndexOf(46);
                        if (dot < 0) {
                            dot = detail2.comment.length();
                        }
                        String name = path + detail2.comment.substring(0, dot);
                        String ext = detail2.comment.substring(dot);
                        int i = 0;
                        String suffix = "";
                        // Append "(n)" until the local file name is unused
                        while (true) {
                            if (i > 0) {
                                suffix = String.format("(%d)", i);
                            }
                            File file = new File(name + suffix + ext);
                            if (!file.exists()) {
                                break;
                            }
                            ++i;
                        }
                        path = name + suffix + ext;
                        // The detail's path becomes the album id and its albumName becomes the
                        // owner id; the entry's name is kept as the remote id.
                        PicmateFile item = new PicmateFile(this.service, path, detail2.path, detail2.albumName, "jp.co.panaconic.lumix_link.activity.picmatecloud");
                        item.setPath(path);
                        item.setRemoteId(detail2.name);
                        item.setStatus(true, false);
                        long now = System.currentTimeMillis();
                        item.setDate(new Date(now));
                        try {
                            // downloaded counts only successful downloads. A failed download
                            // records its code and so also skips the confirmation below.
                            this.service.downloadFile(item);
                            ++downloaded;
                        }
                        catch (LumixException ex) {
                            result = ex.getCode();
                            ex.logError("Picmate", "Download failed");
                        }
                    }
                    // Each entry still at 0 is confirmed through getPictureName with the cloud
                    // album id and the entry's name. Any return other than 200 is turned into a
                    // LumixException by toResultCode.
                    if (result == 0) {
                        try {
                            String[] pictureName = new String[1];
                            int ret = this.service.client.getPictureName(cloudAlbum.id, detail2.name, pictureName);
                            if (ret != 200) {
                                throw new LumixException(PicmateService.toResultCode(ret));
                            }
                        }
                        catch (LumixException ex) {
                            result = ex.getCode();
                            ex.logError("Picmate", "Download failed");
                        }
                    }
                    // Cancellation is checked after each entry and ends the loop through the outer
                    // catch; files already downloaded stay in place.
                    if (this.service.cancelled) {
                        throw new LumixException(-2147024743);
                    }
                }
            }
            catch (LumixException ex) {
                result = ex.getCode();
                ex.logError("Picmate", "sync download error");
            }
            // progressListener gets one extra code when at least one file arrived, before endSync
            // runs.
            if (downloaded > 0 && this.service.progressListener != null) {
                this.service.progressListener.onError(-2147024384);
            }
            // The database and pending-upload phase runs only when the task was started without
            // its own listener.
            if (this.callback == null) {
                Cursor cursor = null;
                // Each cursor is closed and set to null right after it is written, so the finally
                // block closes only a cursor left open by a failing writeCursor.
                try {
                    if (this.service.dbHelper != null) {
                        PicmateService.prepareDatabase(this.service);
                        cursor = this.service.openCursor();
                        if (cursor != null) {
                            PicmateService.writeCursor(this.service, cursor);
                            cursor.close();
                            cursor = null;
                        }
                        cursor = this.service.openSecondCursor();
                        if (cursor != null) {
                            PicmateService.writeCursor(this.service, cursor);
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                this.service.store.clear();
                List<PicmateFile> pending = this.service.store.loadPending(this.service, true);
                for (PicmateFile item : pending) {
                    try {
                        // The full path is read before prepareUpload, and that path is what
                        // markSynced and setSyncTime record. A failed upload records its code, and
                        // the loop goes on to the next file.
                        String path = item.getFullPath();
                        PicmateService.prepareUpload(this.service, item);
                        this.service.store.markSynced(item, path);
                        this.service.store.setSyncTime(path, System.currentTimeMillis());
                    }
                    catch (LumixException ex) {
                        result = ex.getCode();
                        ex.logError("Picmate", "Upload failed");
                    }
                }
            }
            // endSync runs on every path that reaches here, before the listener receives the final
            // code, which is 0 when nothing failed.
            PicmateService.endSync(this.service);
            if (this.callback != null) {
                this.callback.onError(result);
            }
            DebugLog.debug("Picmate", "Synchronize complete!!");
            if (this.service.progressListener != null) {
                this.service.progressListener.onError(-2147024383);
            }
        }
    }
}
