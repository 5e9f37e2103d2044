/*
 * Reads the infos/getTermsOfService reply into two public fields, "termsUrl" and "policyUrl".
 * Either field is null when the reply lacks that key or holds JSON null.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import org.json.JSONObject;

/**
 * Reply of infos/getTermsOfService.
 */
final class TermsOfServiceListener extends ResponseHandler2 {
    public String termsUrl;
    public String policyUrl;

    TermsOfServiceListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        JSONObject json = read(reply);
        termsUrl = WireFormat.text(json, "termsUrl");
        policyUrl = WireFormat.text(json, "policyUrl");
    }
}
