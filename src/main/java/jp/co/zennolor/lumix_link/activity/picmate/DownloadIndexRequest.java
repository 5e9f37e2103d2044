package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of downloads/index.
 */
final class DownloadIndexRequest {
    long albumId;
    String path;
    String fileName;
    PictureSize size;

    final PicMateController controller;

    DownloadIndexRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "albumId", albumId);
        WireFormat.put(json, "path", path);
        WireFormat.put(json, "fileName", fileName);
        WireFormat.put(json, "size", WireFormat.code(size));
        return json.toString();
    }
}
