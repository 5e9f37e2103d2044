/*
 * Reads a picts/getList reply: the inherited read records errorMessage, then the parsed object and
 * the albums list go to WireFormat.addPictures.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.List;

import org.json.JSONObject;

/**
 * Reply of picts/getList.
 */
final class PictureListListener extends ResponseHandler2 {
    public List albums;

    PictureListListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        WireFormat.addPictures(json, albums);
    }
}
