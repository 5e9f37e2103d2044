/*
 * Fills lists and options that the caller sets before the reply arrives. Each entry of the reply's
 * results array becomes an ItemInfo appended to results, and the list is never cleared here, so a
 * reused list accumulates entries. A null results list or options field makes that part of the
 * reply be skipped.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.List;

import org.json.JSONObject;

/**
 * Reply of uploads/multipost: one result per target (id, name, path, label) and the display flags
 * of the uploaded picture.
 */
final class MultiPostListener extends ResponseHandler2 {
    public List results;
    public DisplayOptions options;

    MultiPostListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        for (JSONObject item : WireFormat.objects(json, "results")) {
            if (results != null) {
                ItemInfo info = new ItemInfo(PicMateController.client);
                info.id = item.optLong("id");
                info.name = WireFormat.text(item, "name");
                info.path = WireFormat.text(item, "path");
                info.label = WireFormat.text(item, "label");
                results.add(info);
            }
        }
        if (options != null) {
            // A reply without flags passes -1 to setFlags.
            options.setFlags(json.optInt("flags", -1));
        }
    }
}
