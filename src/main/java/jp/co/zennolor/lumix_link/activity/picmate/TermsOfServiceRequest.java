package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of infos/getTermsOfService.
 */
final class TermsOfServiceRequest {
    String userType;

    final PicMateController controller;

    TermsOfServiceRequest(PicMateController controller, byte unused) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "userType", userType);
        return json.toString();
    }
}
