/*
 * Carries transType and password for an infos/getSettingUrl request body.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of infos/getSettingUrl.
 */
final class SettingUrlRequest extends WireRequest {
    String transType;
    String password;

    SettingUrlRequest(PicMateController controller, byte unused) {
        super(controller);
    }
}
