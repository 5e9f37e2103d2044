/*
 * Receives the registration form's outcome: cancelled, or submitted with or without an access
 * number.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface PicmateRegistListener {
    public void onCancel();
    public void onRegister(String name, String address);
    public void onRegisterWithAccess(String name, String address, String access);
}
