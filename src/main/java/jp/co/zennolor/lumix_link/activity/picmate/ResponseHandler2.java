package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Reads a reply. The base reads only "errorMessage"; each listener also fills its own fields from
 * the keys of the same names.
 */
class ResponseHandler2 {
    public String errorMessage = "";

    final PicMateController controller;

    ResponseHandler2(PicMateController controller, char unused) {
        this.controller = controller;
    }

    ResponseHandler2(PicMateController controller) {
        this(controller, '\0');
    }

    /**
     * Parses the reply, keeps its error message and returns it for the listener's own fields.
     */
    JSONObject read(String reply) {
        JSONObject json = WireFormat.parse(reply);
        String message = WireFormat.text(json, "errorMessage");
        errorMessage = message != null ? message : "";
        return json;
    }

    void handleResponse(String reply) {
        read(reply);
    }
}
