/*
 * Runnable that posts a list of files to an album through the service's postAlbum, passing the
 * album name, the folder name, a tag that is always null and a comment. The callback is optional.
 * When it is present, it gets null with 0 on success, or null with the LumixException's code on
 * failure. The mode given to the constructor is only stored.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;

final class PostAlbumTask implements Runnable {
    final PicmateService service;
    private final int mode;
    private final List files;
    private final String albumName;
    private final String folderName;
    private final String tag;
    private final String comment;
    private final ResultCallback callback;

    PostAlbumTask(PicmateService service, int mode, List files, String albumName, String folderName, String comment, ResultCallback callback) {
        this.service = service;
        this.mode = mode;
        this.files = files;
        this.albumName = albumName;
        this.folderName = folderName;
        this.tag = null;
        this.comment = comment;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            this.service.postAlbum(this.files, this.albumName, this.folderName, this.tag, this.comment);
            if (callback != null) {
                callback.onResult(null, (int)0);
            }
        }
        catch (LumixException ex) {
            if (callback != null) {
                callback.onResult(null, ex.getCode());
            }
        }
    }
}
