package jp.co.zennolor.lumix_link.activity.setup;

/**
 * 設定画面ナビゲータ
 */
public interface SettingsNavigator {
	/**
	 * 設定画面へ移動する
	 * 
	 * @param clazz 移動先設定画面
	 * @param name 遷移ログ出力用識別名
	 */
    public void openScreen(Class clazz, String name);
}
