/*
 * Carries userType, which WireRequest.toString writes as the "userType" key of the request JSON.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of infos/getTermsOfService.
 */
final class TermsOfServiceRequest extends WireRequest {
    String userType;

    TermsOfServiceRequest(PicMateController controller, byte unused) {
        super(controller);
    }
}
