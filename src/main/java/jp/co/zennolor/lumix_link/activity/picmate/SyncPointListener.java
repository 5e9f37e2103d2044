/*
 * Reads the syncs/setPoint reply through read and keeps its "syncPoint" value, which stays null
 * when the key is missing or holds JSON null.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Reply of syncs/setPoint.
 */
final class SyncPointListener extends ResponseHandler2 {
    public String syncPoint;

    SyncPointListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        syncPoint = WireFormat.text(json, "syncPoint");
    }
}
