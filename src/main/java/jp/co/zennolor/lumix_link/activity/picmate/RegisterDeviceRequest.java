/*
 * Carries the regists/deviceUser request fields; the constructor only hands the controller to
 * WireRequest.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of regists/deviceUser.
 */
final class RegisterDeviceRequest extends WireRequest {
    String linkCode;
    String signature;
    String userName;

    RegisterDeviceRequest(PicMateController controller, byte unused) {
        super(controller);
    }
}
