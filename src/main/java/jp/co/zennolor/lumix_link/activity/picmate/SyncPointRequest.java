package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of syncs/setPoint.
 */
final class SyncPointRequest {
    long albumId;
    String title;
    String linkId;

    final PicMateController controller;

    SyncPointRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "albumId", albumId);
        WireFormat.put(json, "title", title);
        WireFormat.put(json, "linkId", linkId);
        return json.toString();
    }
}
