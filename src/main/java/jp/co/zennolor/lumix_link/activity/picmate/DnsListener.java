/*
 * Keeps the reply's host field, read with WireFormat.text, as host; the byte constructor argument
 * is ignored.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Reply of dns/?getfqdn=.
 */
final class DnsListener extends ResponseHandler2 {
    public String host;

    DnsListener(PicMateController controller, byte unused) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        host = WireFormat.text(json, "host");
    }
}
