package jp.co.zennolor.lumix_link.activity.setup;

/**
 * Picmateログインリスナ
 *
 */
public interface PicmateLoginListener {

	/**
	 * 登録
	 *
	 * @param password
	 *            パスワード
	 */
	void onRegister(String password);

	/**
	 * 登録解除
	 */
	void onUnregister();
}
