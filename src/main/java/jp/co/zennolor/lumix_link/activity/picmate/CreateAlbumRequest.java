package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of albums/create.
 */
final class CreateAlbumRequest {
    AlbumKind kind;
    String title;
    String description;

    final PicMateController controller;

    CreateAlbumRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "kind", WireFormat.code(kind));
        WireFormat.put(json, "title", title);
        WireFormat.put(json, "description", description);
        return json.toString();
    }
}
