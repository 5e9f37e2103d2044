package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of picts/remove.
 */
final class RemovePictureRequest {
    long albumId;
    String path;
    String name;

    final PicMateController controller;

    RemovePictureRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "albumId", albumId);
        WireFormat.put(json, "path", path);
        WireFormat.put(json, "name", name);
        return json.toString();
    }
}
