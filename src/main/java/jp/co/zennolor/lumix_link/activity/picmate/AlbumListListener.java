package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.List;

import org.json.JSONObject;

/**
 * Reply of albums/getList.
 */
final class AlbumListListener extends ResponseHandler2 {
    public List albums;
    public int count;
    public int totalCount;

    AlbumListListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        // Pages are appended: listAlbums clears the list once before the first page.
        WireFormat.addAlbums(json, albums);
        count = json.optInt("count");
        totalCount = json.optInt("totalCount");
    }
}
