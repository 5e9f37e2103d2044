/*
 * Reads a regists/deviceUser reply: the inherited read records errorMessage, then result takes the
 * reply's "result" text through WireFormat.text.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Reply of regists/deviceUser.
 */
final class RegisterDeviceListener extends ResponseHandler2 {
    public String result;

    RegisterDeviceListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        result = WireFormat.text(json, "result");
    }
}
