package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Body of regists/login.
 */
final class LoginRequest {
    String userId;
    String password;
    UserType userType;

    final PicMateController controller;

    LoginRequest(PicMateController controller, byte unused) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        WireFormat.put(json, "userId", userId);
        WireFormat.put(json, "password", password);
        WireFormat.put(json, "userType", WireFormat.code(userType));
        return json.toString();
    }
}
