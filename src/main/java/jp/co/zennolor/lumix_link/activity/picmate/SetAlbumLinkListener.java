/*
 * Reads an albums/setLink reply, recording errorMessage and the new album id.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Reply of albums/setLink.
 */
final class SetAlbumLinkListener extends ResponseHandler2 {
    public long newAlbumId;

    SetAlbumLinkListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        // optLong yields 0 when "newAlbumId" is absent or not numeric.
        newAlbumId = json.optLong("newAlbumId");
    }
}
