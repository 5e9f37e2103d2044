package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of albums/setLink.
 */
final class SetAlbumLinkRequest {
    long parentId;
    String title;
    String folderName;
    long albumId;

    final PicMateController controller;

    SetAlbumLinkRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "parentId", parentId);
        WireFormat.put(json, "title", title);
        WireFormat.put(json, "folderName", folderName);
        WireFormat.put(json, "albumId", albumId);
        return json.toString();
    }
}
