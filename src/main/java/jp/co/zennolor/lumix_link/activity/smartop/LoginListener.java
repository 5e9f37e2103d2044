/*
 * Callback that LoginDialog calls with the entered id and password when its login button is
 * pressed.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

interface LoginListener {

	void onLogin(String id, String password);
}
