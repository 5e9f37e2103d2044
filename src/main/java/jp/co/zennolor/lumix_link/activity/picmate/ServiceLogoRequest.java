/*
 * Carries the link code for an externals/getServiceLogo request body.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of externals/getServiceLogo.
 */
final class ServiceLogoRequest extends WireRequest {
    String linkCode;

    ServiceLogoRequest(PicMateController controller, byte unused) {
        super(controller);
    }
}
