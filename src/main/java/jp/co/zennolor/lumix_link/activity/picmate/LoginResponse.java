package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Reply of regists/login.
 */
final class LoginResponse extends ResponseHandler2 {
    public String authToken = "";

    LoginResponse(PicMateController controller, byte unused) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        // A reply without a token leaves an empty one, which counts as not logged in.
        String token = WireFormat.text(json, "authToken");
        authToken = token != null ? token : "";
    }
}
