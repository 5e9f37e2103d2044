package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * Each event arrives as one call carrying its request, three ints and an object.
 */
public interface EventListener 
{
	/**
	 * イベント通知する。
	 * @param ev リクエスト
	 * @param param パラメータ
	 * @param obj オブジェクト
	 * @param kind 通知種別
	 * @param aux 補助
	 */
	void onEvent(TransferRequest ev, int param, Object obj, int kind, int aux);

}
