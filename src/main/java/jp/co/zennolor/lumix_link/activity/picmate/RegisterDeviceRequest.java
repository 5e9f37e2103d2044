package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of regists/deviceUser.
 */
final class RegisterDeviceRequest {
    String linkCode;
    String signature;
    String userName;

    final PicMateController controller;

    RegisterDeviceRequest(PicMateController controller, byte unused) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "linkCode", linkCode);
        WireFormat.put(json, "signature", signature);
        WireFormat.put(json, "userName", userName);
        return json.toString();
    }
}
