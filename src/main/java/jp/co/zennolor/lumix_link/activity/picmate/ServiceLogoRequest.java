package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of externals/getServiceLogo.
 */
final class ServiceLogoRequest {
    String linkCode;

    final PicMateController controller;

    ServiceLogoRequest(PicMateController controller, byte unused) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "linkCode", linkCode);
        return json.toString();
    }
}
