package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of infos/getSettingUrl.
 */
final class SettingUrlRequest {
    String transType;
    String password;

    final PicMateController controller;

    SettingUrlRequest(PicMateController controller, byte unused) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "transType", transType);
        WireFormat.put(json, "password", password);
        return json.toString();
    }
}
