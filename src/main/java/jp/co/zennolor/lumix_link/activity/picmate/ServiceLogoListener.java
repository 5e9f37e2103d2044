/*
 * Reads an externals/getServiceLogo reply: the inherited read records errorMessage, then the
 * parsed object and the albums list are passed to WireFormat.addAlbums.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.List;

import org.json.JSONObject;

/**
 * Reply of externals/getServiceLogo.
 */
final class ServiceLogoListener extends ResponseHandler2 {
    public List albums;

    ServiceLogoListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        WireFormat.addAlbums(json, albums);
    }
}
