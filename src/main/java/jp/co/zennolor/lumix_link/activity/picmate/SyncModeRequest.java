package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of syncs/setMode.
 */
final class SyncModeRequest {
    long albumId;
    int mode;
    String linkId;

    final PicMateController controller;

    SyncModeRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "albumId", albumId);
        WireFormat.put(json, "mode", mode);
        WireFormat.put(json, "linkId", linkId);
        return json.toString();
    }
}
