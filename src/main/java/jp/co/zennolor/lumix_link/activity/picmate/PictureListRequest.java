package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.List;

import org.json.JSONObject;

/**
 * Body of picts/getList.
 */
final class PictureListRequest {
    long albumId;
    String folderName;
    int offset;
    int limit;
    int mode;
    List sourceTypes;
    List sourceValues;

    final PicMateController controller;

    PictureListRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "albumId", albumId);
        WireFormat.put(json, "folderName", folderName);
        WireFormat.put(json, "offset", offset);
        WireFormat.put(json, "limit", limit);
        WireFormat.put(json, "mode", mode);
        WireFormat.put(json, "conditions", WireFormat.conditions(sourceTypes, sourceValues));
        return json.toString();
    }
}
