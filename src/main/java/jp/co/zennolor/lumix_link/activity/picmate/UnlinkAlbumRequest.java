package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of albums/unlink.
 */
final class UnlinkAlbumRequest {
    long albumId;

    final PicMateController controller;

    UnlinkAlbumRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "albumId", albumId);
        return json.toString();
    }
}
