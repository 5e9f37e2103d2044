/*
 * Names one file to fetch: its album id, path, file name and requested picture size.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of downloads/index.
 */
final class DownloadIndexRequest extends WireRequest {
    long albumId;
    String path;
    String fileName;
    PictureSize size;

    DownloadIndexRequest(PicMateController controller) {
        super(controller);
    }
}
