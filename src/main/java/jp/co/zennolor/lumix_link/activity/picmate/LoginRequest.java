/*
 * Carries the user id, password and user type; the byte argument is ignored.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of regists/login.
 */
final class LoginRequest extends WireRequest {
    String userId;
    String password;
    UserType userType;

    LoginRequest(PicMateController controller, byte unused) {
        super(controller);
    }
}
