/*
 * Reads an infos/getSettingUrl reply: the inherited read records errorMessage, then url takes the
 * "url" text through WireFormat.text.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Reply of infos/getSettingUrl.
 */
final class SettingUrlListener extends ResponseHandler2 {
    public String url;

    SettingUrlListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        url = WireFormat.text(json, "url");
    }
}
