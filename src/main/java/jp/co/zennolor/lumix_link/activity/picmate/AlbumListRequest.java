package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.List;

import org.json.JSONObject;

/**
 * Body of albums/getList.
 */
final class AlbumListRequest {
    AlbumKind kind;
    int offset;
    int limit;
    int mode;
    List sourceTypes;
    List sourceValues;

    final PicMateController controller;

    AlbumListRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "kind", WireFormat.code(kind));
        WireFormat.put(json, "offset", offset);
        WireFormat.put(json, "limit", limit);
        WireFormat.put(json, "mode", mode);
        WireFormat.put(json, "conditions", WireFormat.conditions(sourceTypes, sourceValues));
        return json.toString();
    }
}
