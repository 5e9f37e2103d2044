/*
 * Reads a syncs/setMode reply: the inherited read records errorMessage, then date comes from the
 * reply's "date" key through WireFormat.date.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.Date;

import org.json.JSONObject;

/**
 * Reply of syncs/setMode.
 */
final class SyncModeListener extends ResponseHandler2 {
    public Date date;

    SyncModeListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        date = WireFormat.date(json, "date");
    }
}
